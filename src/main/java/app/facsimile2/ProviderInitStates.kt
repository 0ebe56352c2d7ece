package app.facsimile2

import app.common.ProviderInitStatus

/** The e-paper provider is not initialized yet. */
object NotInitialized : ProviderInitStatus

/** The e-paper provider is initialized: papers can be downloaded and opened. */
object Initialized : ProviderInitStatus

/** The e-paper provider failed to initialize. */
class InitializationFailed : ProviderInitStatus
