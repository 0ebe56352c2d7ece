/*
 * Article marker pairing a screen name with whether notification permission was granted.
 */
package app.article4

public data class NotificationPermission(
    public val screenName: String,
    public val granted: Boolean,
) : ArticleMarker
