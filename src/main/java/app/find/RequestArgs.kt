/*
 * Bundles the optional settings for a request: color, dark mode, navigator, URLs, marker, product
 * id, theme, source tags and article contents. Every field has a default, so RequestArgs() with no
 * arguments builds an instance with null references, zero color, darkMode false and an empty list.
 */
package app.find

import app.navigation.AppNavigator
import feed.model.ArticleContent
import feed.model.Marker
import feed.model.SectionTheme

data class RequestArgs(
    val colorArgb: Int = 0,
    val darkMode: Boolean = false,
    val navigator: AppNavigator? = null,
    val url: String? = null,
    val navigation: Marker? = null,
    val productUuid: String? = null,
    val fallbackTitle: String = "",
    val sectionTheme: SectionTheme? = null,
    val analyticsAppSource: String? = null,
    val eventRelaySource: String? = null,
    val navigationUrl: String? = null,
    val articleContentList: List<ArticleContent> = emptyList(),
)
