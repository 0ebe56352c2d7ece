package app.article4

/**
 * An action of the user or the app that the trackers receive inside an EventSource.
 */
interface UiAction
