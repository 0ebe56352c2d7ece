/*
 * Groups three nullable strings of play request metadata; any may be absent.
 */
package app.player.session

data class PlayRequestMetaData(
    val freeWheelSite: String?,
    val userRole: String?,
    val googleAnalyticsId: String?
)
