package app.di2

import android.app.Activity
import app.activity.lifecycle.DeepLinkActivityInjector
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.internal.GeneratedComponent

/**
 * One activity's component (Hilt's activity component): what an activity's
 * ActivityComponentManager returns as its generated component. ActivityInjector reads the
 * singletons it fills the activity's fields with from [appComponent].
 */
class ActivityComponentImpl(
    @JvmField val appComponent: AppComponent2,
    @JvmField val retainedComponent: RetainedComponentImpl,
    @JvmField val activity: Activity,
) : ActivityComponent, GeneratedComponent, DeepLinkActivityInjector {

    /** Hilt's activity component builder, handed out by [RetainedComponentImpl]. */
    class Builder(
        private val appComponent: AppComponent2,
        private val retainedComponent: RetainedComponentImpl,
    ) : ActivityComponentBuilder {
        private var activity: Activity? = null

        override fun activity(activity: Activity): ActivityComponentBuilder = apply { this.activity = activity }

        override fun build(): ActivityComponent = ActivityComponentImpl(appComponent, retainedComponent, activity!!)
    }
}
