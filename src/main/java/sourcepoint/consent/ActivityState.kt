package sourcepoint.consent

/** The last lifecycle callback that ActivityTracker saw for an activity. */
enum class ActivityState { Created, Started, Resumed, Paused, Stopped, Destroyed }
