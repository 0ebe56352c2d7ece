/*
 * Holds optional page, content and facsimile attributes as one immutable value; each field
 * defaults to null, so callers set only the ones they know.
 */
package app.analytics3

/**
 * As a data class it gets equality, copy() and toString() over all twenty-three fields; tagId,
 * nodeId, contentId and pagePublishDate are Long, the rest String.
 */
data class FirebaseAnalyticsMetadata(
    val tagId: Long? = null,
    val nodeId: Long? = null,
    val pageFullUrl: String? = null,
    val audienceProjectSectionAndroid: String? = null,
    val pageExternalUrl: String? = null,
    val pagePaywallStatus: String? = null,
    val pageAuthor: String? = null,
    val pageContentLength: String? = null,
    val pageThemetags: String? = null,
    val pagePublishDate: Long? = null,
    val contentId: Long? = null,
    val pageVariant: String? = null,
    val pageFullCategory: String? = null,
    val pageCategory: String? = null,
    val pageTitle: String? = null,
    val pageType: String? = null,
    val eventLabel: String? = null,
    val facsimilePageTitle: String? = null,
    val facsimileIssueNumber: String? = null,
    val facsimileIssueId: String? = null,
    val facsimileProductId: String? = null,
    val facsimileProductName: String? = null,
    val facsimilePageNumber: String? = null,
)
