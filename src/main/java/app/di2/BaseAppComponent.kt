package app.di2

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent

/**
 * The application component as Hilt's managers see it (Hilt's singleton component): the
 * Application hands [AppComponent2] out as its generated component, and Hilt's
 * ActivityRetainedComponentManager builds each activity's retained component through it.
 */
abstract class BaseAppComponent :
    GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        RetainedComponentImpl.Builder(this as AppComponent2)
}
