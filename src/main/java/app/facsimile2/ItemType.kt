package app.facsimile2

/** The UI events that the papers and edition screens send to their view model. */
interface ItemType
