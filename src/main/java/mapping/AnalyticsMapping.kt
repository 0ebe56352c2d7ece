/*
 * Turns app actions into the parts of an analytics event: a snake-case event name derived from the
 * action's class, an optional label read from the action's own fields, and page metadata copied
 * out of a screen's metadata map into FirebaseAnalyticsMetadata. The three functions share no
 * state and can be called in any order. Where the input lacks what they read, they give null, or a
 * null field.
 */
package mapping

import app.analytics3.FirebaseAnalyticsMetadata
import app.article4.DarkModeChange
import app.article4.Dismissed
import app.article4.FollowTopic
import app.article4.LocationPermission
import app.article4.LoginStart
import app.article4.LogoutCancel
import app.article4.LogoutConfirm
import app.article4.LogoutStart
import app.article4.NavBottomMenuSelect
import app.article4.NavFindViewCollapseSection
import app.article4.NavFindViewExpandSection
import app.article4.NavFindViewQuickLink
import app.article4.NavFindViewSection
import app.article4.NavTopMenuSelect
import app.article4.NavTopMenuSwipe
import app.article4.ReadMore
import app.article4.RegistrationStart
import app.article4.SettingsOption
import app.article4.SettingsReadMore
import app.article4.SettingsToggle
import app.article4.SocialShare
import app.article4.UnfollowTopic
import app.serial.MetadataHolder
import events.VideoPlayerExitFullscreenEvent

/**
 * The analytics event name of an action: its class name in snake case without an "Event" suffix
 * (NavBottomMenuSelect is "nav_bottom_menu_select", VideoPlayerPauseEvent "video_player_pause").
 */
fun analyticsEventName(action: Any): String? = when (action) {
    // This branch compares the action with the object by equality, not by type. In the general
    // rule, the simple name loses one trailing Event, then an underscore goes between each
    // lower-case letter or digit and the capital after it. So NavFindViewQuickLink becomes
    // nav_find_view_quick_link and Page2View becomes page2_view. Runs of capitals are not split,
    // so ABTest becomes abtest. A class with no simple name, such as an anonymous one, gives null.
    VideoPlayerExitFullscreenEvent -> "video_player_exit_fullscreen"
    else -> action::class.simpleName?.removeSuffix("Event")
        ?.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2")?.lowercase()
}

/** The event label of an action: the menu entry, setting, topic or screen it names; null for other actions. */
fun describeEvent(action: Any): String? = when (action) {
    is NavBottomMenuSelect -> action.label
    is NavTopMenuSelect -> action.label
    is NavTopMenuSwipe -> action.label
    is NavFindViewQuickLink -> action.label
    is NavFindViewSection -> action.label
    is NavFindViewExpandSection -> action.label
    is NavFindViewCollapseSection -> action.label
    is SettingsOption -> action.label
    is SettingsReadMore -> action.label
    is SettingsToggle -> "${action.label}: ${if (action.enabled) "on" else "off"}"
    is SocialShare -> action.label
    is DarkModeChange -> action.label
    is LoginStart -> action.label
    is LogoutStart -> action.label
    is LogoutCancel -> action.label
    is LogoutConfirm -> action.label
    is RegistrationStart -> action.label
    is FollowTopic -> action.topic
    is UnfollowTopic -> action.topic
    is ReadMore -> action.screenName
    is Dismissed -> action.screenName
    is LocationPermission -> "${action.screenName}: ${if (action.granted) "granted" else "denied"}"
    else -> null
}

/** The page metadata of a screen's analytics metadata, read under the parameter names it is sent with. */
fun MetadataHolder.buildPageMetadata(): FirebaseAnalyticsMetadata {
    // A number is truncated toward zero, so 12.9 gives 12. A string must parse as a whole long:
    // "42" gives 42, "4.2" gives null. A missing key or any other type gives null.
    fun long(key: String) = when (val value = content[key]) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
    // Any present value becomes its string, so a stored 5 reads as "5"; only a missing key or a
    // stored null gives null.
    fun text(key: String) = content[key]?.toString()
    // Each field is read on its own under its key, so a map with only some keys still yields
    // metadata with the rest left null. Only the two ids, content_id and the publish date go
    // through the numeric reader.
    return FirebaseAnalyticsMetadata(
        tagId = long("tag_id"),
        nodeId = long("node_id"),
        pageFullUrl = text("page_full_url"),
        audienceProjectSectionAndroid = text("audience_project_section_android"),
        pageExternalUrl = text("page_external_url"),
        pagePaywallStatus = text("page_paywall_status"),
        pageAuthor = text("page_author"),
        pageContentLength = text("page_content_length"),
        pageThemetags = text("page_themetags"),
        pagePublishDate = long("page_publish_date"),
        contentId = long("content_id"),
        pageVariant = text("page_variant"),
        pageFullCategory = text("page_full_category"),
        pageCategory = text("page_category"),
        pageTitle = text("page_title"),
        pageType = text("page_type"),
        eventLabel = text("event_label"),
        facsimilePageTitle = text("facsimile_page_title"),
        facsimileIssueNumber = text("facsimile_issue_number"),
        facsimileIssueId = text("facsimile_issue_id"),
        facsimileProductId = text("facsimile_product_id"),
        facsimileProductName = text("facsimile_product_name"),
        facsimilePageNumber = text("facsimile_page_number"),
    )
}
