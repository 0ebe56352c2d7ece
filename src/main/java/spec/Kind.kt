package spec

/** What a tracked item is; sent lower-cased as the event's kind. */
enum class Kind { AUDIO_PODCAST, AUDIO_WEBRADIO, UNKNOWN }
