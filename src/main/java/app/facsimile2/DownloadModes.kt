package app.facsimile2

/** The papers shelf's first load (the whole screen loads). */
object OverlayMode : DownloadMode

/** A reload the user asked for (refreshing over the shown papers). */
object ForcedOverlayMode : DownloadMode

/** The papers are loaded. */
object LoadedState : DownloadMode
