package app.sync

/** What the papers-token repository hands back on success: the token, untyped as the repository gives it. */
typealias PapersTokenFeed = Any
