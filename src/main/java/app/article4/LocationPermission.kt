/*
 * Article marker pairing a screen name with whether location permission was granted.
 */
package app.article4

public data class LocationPermission(
    public val screenName: String,
    public val granted: Boolean,
) : ArticleMarker
