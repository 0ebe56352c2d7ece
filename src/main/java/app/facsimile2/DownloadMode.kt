package app.facsimile2

/** The loading status of the papers screen: loading, loaded, or failed with an error. */
interface DownloadMode
