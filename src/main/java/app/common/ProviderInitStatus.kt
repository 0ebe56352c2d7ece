package app.common

/**
 * Where the e-paper provider behind the facsimile screens stands: not initialized yet, ready, or
 * failed (app.facsimile2's NoSelection, EmptyErrorState and ClearErrorAction).
 */
interface ProviderInitStatus
