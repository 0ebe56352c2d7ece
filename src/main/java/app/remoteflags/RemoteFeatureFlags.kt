package app.remoteflags

/** The feature flags that the remote config sets, as the component names them. */
typealias RemoteFeatureFlags = app.config.RemoteConfigSource
