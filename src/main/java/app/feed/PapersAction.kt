package app.feed

/** What a tap on the papers lane asks for: one facsimile, or the whole papers shelf. */
interface PapersAction
