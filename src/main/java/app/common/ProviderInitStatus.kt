package app.common

/**
 * Where the e-paper provider behind the facsimile screens stands: not initialized yet, ready, or
 * failed (app.facsimile2's NotInitialized, Initialized and InitializationFailed).
 */
interface ProviderInitStatus
