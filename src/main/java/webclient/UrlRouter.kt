package webclient

import logging.Logger2

/** Opens a link the web view is about to load itself; true when it was handled, so the web view doesn't. */
typealias UrlRouter = (String) -> Boolean

internal val logTag = Logger2("UrlRoutingWebViewClient")
