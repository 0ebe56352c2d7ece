package app.events

/** A message the article page sends through the web bridge, under the name its data classes give it: the bridge's [PlayerEvent]. */
typealias WebViewMessage = PlayerEvent
