package app.facsimile2

import app.common.ProviderInitStatus

/** The e-paper provider is not initialized yet. */
object NoSelection : ProviderInitStatus

/** The e-paper provider is initialized: papers can be downloaded and opened. */
object EmptyErrorState : ProviderInitStatus

/** The e-paper provider failed to initialize. */
class ClearErrorAction : ProviderInitStatus
