package state

/** The player analytics events; each is sent under its lower-cased name (content_start ...). */
enum class PlayerEvent { VIDEO_START, CONTENT_START, CONTENT_END, PLAY, PAUSE, DRAGGED, HEARTBEAT }
