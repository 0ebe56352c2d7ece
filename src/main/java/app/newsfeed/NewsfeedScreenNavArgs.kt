package app.newsfeed

import app.feed.ActionUiEvent
import feed.model.SectionTheme

/**
 * Arguments for opening a newsfeed screen; a null subSections list yields a screen with no feeds.
 */
data class NewsfeedScreenNavArgs(
    val title: String?,
    val subSections: ArrayList<ActionUiEvent>?,
    val isHome: Boolean,
    val sectionTheme: SectionTheme? = null,
    val analyticsAppSource: String? = null,
    val eventRelaySource: String? = null,
    val submenuContextTopBarActions: ArrayList<EmbeddedUiAction>? = null,
    val coverAdUrl: String? = null,
)
