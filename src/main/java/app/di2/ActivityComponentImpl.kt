package app.di2

import android.app.Activity
import app.activity.lifecycle.DeepLinkActivityInjector
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent

/**
 * One activity's component (Hilt's activity component): what an activity's
 * ActivityComponentManager returns as its generated component. ActivityInjector reads the
 * singletons it fills the activity's fields with from [appComponent]. Hilt's view-model factories
 * (the activity's default factory, hiltViewModel() in its screens) build the view models through
 * it: their key set and the view-model component ([AppModule]) on each one's saved state.
 */
class ActivityComponentImpl(
    @JvmField val appComponent: AppComponent2,
    @JvmField val retainedComponent: RetainedComponentImpl,
    @JvmField val activity: Activity,
) : ActivityComponent, GeneratedComponent, DeepLinkActivityInjector, DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {

    override fun getViewModelKeys(): Map<Class<*>, Boolean> = AppModule.viewModelKeys()

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = AppModule.Builder(appComponent, retainedComponent)

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, viewModelComponentBuilder)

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
