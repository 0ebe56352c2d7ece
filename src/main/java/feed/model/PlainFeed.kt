package feed.model

/** The front page's feed (logged as the feed screen): one class, [FrontFeed]. */
public typealias PlainFeed = FrontFeed
