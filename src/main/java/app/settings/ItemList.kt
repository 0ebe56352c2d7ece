package app.settings

import ads.compose.TextResource
import kotlinx.collections.immutable.ImmutableList

/** The settings screen's queued user messages, shown in order. */
typealias ItemList = ImmutableList<TextResource>
