/*
 * Describes the app's remote configuration as a kotlinx.serialization model: each constructor
 * parameter is bound to a snake_case JSON key through @SerialName, and nested objects such as the
 * alert, push notification, analytics and remote reporting settings decode into their own
 * serializable types. URL fields go through custom serializers, with UrlSerializer for the two
 * non-null URLs and OptionalUrlSerializer for the nullable ones. The class implements SdkConfig by
 * overriding richieAppId. Three private raw values are not read directly by callers; they are
 * exposed only through the two derived getters at the end.
 */
package fi.selbenix.common.appconfig

import fi.selbenix.common.OptionalUrlSerializer
import fi.selbenix.common.UrlSerializer
import fi.selbenix.common.analytics.http.HttpAnalyticsConfiguration
import fi.selbenix.common.notifications.PushNotificationsConfiguration
import java.net.URL
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BooksConfig(
    @SerialName("richie_app_id")
    override val richieAppId: String?,

    @SerialName("app_content_url")
    @Serializable(with = UrlSerializer::class)
    val appContentUrl: URL,

    @SerialName("app_content_slim_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val appContentSlimUrl: URL?,

    @SerialName("app_content_compositions")
    val appContentCompositions: List<String>,

    @SerialName("book_prefix_url")
    @Serializable(with = UrlSerializer::class)
    val bookPrefixUrl: URL,


    @SerialName("book_access_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val bookAccessPrefixUrl: URL?,

    @SerialName("album_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val albumPrefixUrl: URL?,

    @SerialName("album_access_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val albumAccessPrefixUrl: URL?,

    @SerialName("playlist_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val playlistPrefixUrl: URL?,

    @SerialName("podcast_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val podcastPrefixUrl: URL?,

    @SerialName("alert")
    val alert: AlertDescription?,

    @SerialName("ratings_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val ratingsPrefixUrl: URL?,

    @SerialName("reading_list_sync_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val readingListSyncUrl: URL?,

    @SerialName("reading_position_sync_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val readingPositionSyncUrl: URL?,

    @SerialName("read_books_list_sync_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val readBooksListSyncUrl: URL?,

    @SerialName("customer_recommendations_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val customerRecommendationUrl: URL?,

    @SerialName("product_recommendations_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val productRecommendationUrl: URL?,

    @SerialName("playlists_sync_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val playlistsSyncUrl: URL?,

    @SerialName("track_metadata_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val trackMetadataUrl: URL?,

    @SerialName("composition_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val compositionPrefixUrl: URL?,

    @SerialName("push_notifications_configuration")
    val pushNotificationConfig: PushNotificationsConfiguration?,

    @SerialName("entitlements_worker_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val entitlementsWorkerUrl: URL?,

    @SerialName("privacy_policy_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val privacyPolicyUrl: URL?,

    @SerialName("terms_of_use_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val termsOfUseUrl: URL?,

    @SerialName("feedback_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val feedbackUrl: URL?,

    @SerialName("web_forgot_password_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val forgotPasswordUrl: URL?,

    @SerialName("manage_account_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val manageAccountUrl: URL?,

    @SerialName("faq_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val faqUrl: URL?,

    @SerialName("emailverify_prefix_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val emailverifyPrefixUrl: URL?,

    @SerialName("access_token_verify_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val accessTokenVerifyUrl: URL?,

    @SerialName("contact_url")
    @Serializable(with = OptionalUrlSerializer::class)
    val contactUrl: URL?,

    @SerialName("analytics_configuration")
    val analyticsConfig: HttpAnalyticsConfiguration?,

    @SerialName("remote_reporting")
    val remoteReporting: Collection<RemoteReporting>?,

    @SerialName("editions_issue_list_url_template")
    private val editionsIssueListUrlTemplate: String?,

    @SerialName("editions_orgs")
    private val editionsOrgs: List<String>?,

    @SerialName("send_audio_billing_events")
    private val _sendAudioBillingEvents: Boolean?,
) : SdkConfig {
    // This is true only when both editions values are non-null; the list's contents are not
    // checked. For example, a template with editions_orgs set to an empty list gives true, while a
    // template with null orgs gives false.
    val hasRequiredEditionsProperties: Boolean
        get() = editionsIssueListUrlTemplate != null && editionsOrgs != null

    // A null raw value is treated as false, so callers always get a plain Boolean. For example,
    // send_audio_billing_events set to null gives false, and only an explicit true gives true.
    val sendAudioBillingEvents: Boolean
        get() = _sendAudioBillingEvents ?: false
}
