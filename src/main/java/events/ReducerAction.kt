package events

import app.article4.SearchState
import app.article4.UiAction

/**
 * The share receiver's name for a screen's UI action as the trackers receive it: a [SearchState]
 * (the analytics tracker logs it under its action's name and label), with no metadata.
 */
fun ReducerAction(action: UiAction): EventSource = SearchState(action, null, 14)
