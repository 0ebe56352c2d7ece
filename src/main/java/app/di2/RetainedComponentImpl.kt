/*
 * Wires the retained layer of the Hilt graph: a Builder collects an optional saved-state holder,
 * build() makes the retained component, and that component hands out fresh activity-component
 * builders tied to itself and the application component.
 */
package app.di2

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent

/**
 * The component that outlives an activity's configuration changes (Hilt's activity-retained
 * component): Hilt's ActivityRetainedComponentManager builds it from the application's
 * [AppComponent2] through [Builder], and it builds each activity's [ActivityComponentImpl].
 */
class RetainedComponentImpl @JvmOverloads constructor(
    @JvmField val appComponent: AppComponent2,
    @JvmField val savedStateHandleHolder: SavedStateHandleHolder? = null,
) : ActivityRetainedComponent,
    GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    /**
     * Created once with the component, so each call to getActivityRetainedLifecycle returns this
     * same instance.
     */
    private val lifecycle = RetainedLifecycleImpl()

    /**
     * A new builder on each call; passing this lets the activity's view-model builders reach this
     * retained component.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = ActivityComponentImpl.Builder(appComponent, this)

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    /** Hilt's retained component builder: the application component hands it out. */
    class Builder(private val appComponent: AppComponent2) : ActivityRetainedComponentBuilder {
        /**
         * Stays null when savedStateHandleHolder is not called before build, and the component
         * then has no holder.
         */
        private var holder: SavedStateHandleHolder? = null

        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder =
            apply { this.holder = holder }

        override fun build(): ActivityRetainedComponent = RetainedComponentImpl(appComponent, holder)
    }
}
