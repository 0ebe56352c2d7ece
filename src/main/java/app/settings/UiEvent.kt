package app.settings

/** An event of the settings items (and the screens that reuse them) that the screen's event handler acts on. */
interface UiEvent

/** The name the item callbacks and the event handler use for [TagUpdate]. */
typealias TagUpdateEvent = TagUpdate
