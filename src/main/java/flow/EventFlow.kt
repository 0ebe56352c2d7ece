package flow

import kotlinx.coroutines.flow.Flow

/** The user-profile flow that the singleton graph hands to the device info provider (AppComponent2.provideUserProfileFlow). */
typealias EventFlow = Flow<*>
