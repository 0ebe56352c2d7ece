package app.events

import eventrelay.model.PreparedEventType

/**
 * The kind of an article's event-relay event, as the article page names it in a
 * SendToEventRelayEvent (its camel-case name, e.g. "impressionStart"), with the relay event
 * [type] it becomes.
 */
enum class AssetEventType(val value: String, val type: PreparedEventType) {
    AssetViewStart("assetViewStart", PreparedEventType.ArticleViewStart),
    AssetViewEnd("assetViewEnd", PreparedEventType.ArticleViewEnd),
    ImpressionStart("impressionStart", PreparedEventType.ImpressionStart),
    ImpressionEnd("impressionEnd", PreparedEventType.ImpressionEnd),
    ImpressionClick("impressionClick", PreparedEventType.ImpressionClick);

    companion object {
        /** The kind the page's type string names, or null for a type the app does not know. */
        fun fromValue(value: String): AssetEventType? = entries.firstOrNull { it.value == value }
    }
}

/** The page's event-relay type under the name the article's event handler gives it. */
typealias EventRelayType = AssetEventType
