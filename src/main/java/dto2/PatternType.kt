/*
 * Maps the routes config's type strings to what a matched route pattern opens, through each
 * constant's SerialName. Matching is exact and case-sensitive, so "frontPage" does not decode to
 * Frontpage, and the generated serializer throws on any string with no matching name.
 */
package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a route pattern leads to, by the name in the routes config's "type" key.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.PatternType")
enum class PatternType {
    /**
     * Decoding goes by SerialName, not declaration position, so reordering constants leaves the
     * JSON mapping unchanged, though their ordinals shift.
     */
    @SerialName("frontpage") Frontpage,
    @SerialName("findView") FindView,
    @SerialName("node") Node,
    @SerialName("redirect") Redirect,
    @SerialName("asset") Asset,
    @SerialName("search") Search,
    @SerialName("internalBrowser") InternalBrowser,
    @SerialName("externalBrowser") ExternalBrowser,
    @SerialName("appRoute") AppRoute,
    @SerialName("papers") Papers,
    @SerialName("downloadedPapers") DownloadedPapers,
    @SerialName("downloadedPapersIssue") DownloadedPapersIssue,
    @SerialName("facsimileProductIssues") FacsimileProductIssues,
    @SerialName("facsimileIssue") FacsimileIssue,
    @SerialName("notFound") NotFound,
    @SerialName("notifications") Notifications,
    @SerialName("androidInstantApp") AndroidInstantApp,
    @SerialName("subscription") Subscription,
    @SerialName("subscriptionFunnel") SubscriptionFunnel,
    @SerialName("edition") Edition,
    @SerialName("editionProductIssues") EditionProductIssues,
}
