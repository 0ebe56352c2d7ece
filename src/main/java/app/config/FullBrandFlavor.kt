package app.config

/**
 * A build channel whose brand shows its full-name logo on the feed's top bar (the newsfeed view
 * models check the build's channel with `is`).
 */
abstract class FullBrandFlavor(label: String, code: String) : BuildChannel(label, code)
