package feed.model

/** The papers page's lane of latest papers, shown only with the papers feed switched on. */
internal typealias Promotion = PapersCollection
