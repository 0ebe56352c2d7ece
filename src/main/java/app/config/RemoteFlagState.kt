package app.config

/** The state of one flag in remote config. */
enum class RemoteFlagState { Enabled, Disabled, NotSet, Unavailable }
