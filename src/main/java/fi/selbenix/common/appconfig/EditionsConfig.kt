/*
 * Describes an editions configuration decoded with kotlinx.serialization, mapping snake_case JSON
 * keys onto properties and exposing richieAppId through the SdkConfig interface. Only
 * editionsIssueMetadataUrl is non-nullable; it is decoded with UrlSerializer, while the nullable
 * issue list URL uses OptionalUrlSerializer.
 */
package fi.selbenix.common.appconfig

import fi.selbenix.common.OptionalUrlSerializer
import fi.selbenix.common.UrlSerializer
import fi.selbenix.common.analytics.http.HttpAnalyticsConfiguration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.net.URL

/**
 * The key and iv properties carry no SerialName, so their JSON keys are exactly key and iv; no
 * property declares a default value.
 */
@Serializable
data class EditionsConfig(
    @SerialName("epaper_ad_placement_mode")
    val epaperAdPlacementMode: String?,
    @SerialName("richie_app_id")
    override val richieAppId: String?,
    val key: String?,
    val iv: String?,
    @SerialName("editions_issue_metadata_url")
    @Serializable(UrlSerializer::class)
    val editionsIssueMetadataUrl: URL,
    @SerialName("editions_issue_list_url")
    @Serializable(OptionalUrlSerializer::class)
    val editionsIssueListUrl: URL?,
    @SerialName("editions_issue_list_url_template")
    val editionsIssueListUrlTemplate: String?,
    @SerialName("editions_orgs")
    val editionsOrgs: List<String>?,
    @SerialName("editions_enable_crosswords")
    val enableCrosswords: Boolean?,
    @SerialName("analytics_include_pageview_duration")
    val analyticsIncludePageviewDuration: Boolean?,
    @SerialName("editions_analytics_configuration")
    val analyticsConfig: HttpAnalyticsConfiguration?,
) : SdkConfig
