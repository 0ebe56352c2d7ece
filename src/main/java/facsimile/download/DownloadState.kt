package facsimile.download

/** The state of one paper's download work, as the papers screens show it. */
sealed interface DownloadState
