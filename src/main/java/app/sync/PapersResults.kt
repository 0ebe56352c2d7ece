package app.sync

/** The editions list page the source loader hands back. */
typealias EditionsPageResult = feed.model.EditionsFeed

/** The papers list (with its monthly availability) the target loader hands back. */
typealias WordpressReadingPaper = feed.model.FacsimileFeed

/** The papers page the item list loader hands back. */
typealias PapersViewResult = feed.model.PapersFeed
