/*
 * Turns an article push message into an Android notification by overriding the hooks of the SPNS
 * basic builder, with article data read from the message's extra fields. buildNotification first
 * writes the article to notification history and then hands over to the base builder. Images are
 * fetched by blocking on a coroutine limited to one second per image, and any failure falls back
 * to the bundled default article icon.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zallavex.spns.client.android.BasicPushNotificationBuilder
import com.zallavex.spns.client.android.SPNSMessage
import dagger.hilt.android.EntryPointAccessors
import fi.fenravo.ink.R
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import logging.AppLogger
import messages.hasTag
import notifications.ArticleNotification
import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random

internal class ArticlePushNotificationBuilder : BasicPushNotificationBuilder() {

    override fun getSmallIcon(context: Context, message: SPNSMessage): Int = R.drawable.default_article_icon

    /**
     * A missing squareImage URL, or a failed or timed-out load, all fall back to the default
     * article icon decoded from resources.
     */
    override fun getLargeIcon(context: Context, message: SPNSMessage): Bitmap? {
        val width = pickClosestWidth(context, message)
        return loadSquareBitmap(context, getExtraString(message, "squareImage"), width)
            ?: BitmapFactory.decodeResource(context.resources, R.drawable.default_article_icon)
    }

    override fun getSound(context: Context, message: SPNSMessage): Uri? =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    override fun isVibrationEnabled(context: Context, message: SPNSMessage): Boolean = true

    override fun getVibrationPattern(context: Context, message: SPNSMessage): LongArray? = longArrayOf(0L, 500L)

    override fun getColor(context: Context, message: SPNSMessage): Int? = context.getColor(R.color.push_notification_color)

    override fun getPriority(context: Context, message: SPNSMessage): Int? = NotificationCompat.PRIORITY_DEFAULT

    override fun getNotificationImportance(context: Context, message: SPNSMessage): Int = IMPORTANCE_DEFAULT

    override fun getVisibility(context: Context, message: SPNSMessage): Int? = NotificationCompat.VISIBILITY_PUBLIC

    override fun getCategory(context: Context, message: SPNSMessage): String? = Notification.CATEGORY_RECOMMENDATION

    /**
     * The personalized channel is chosen only when a topic is configured and the message carries
     * that tag; a null topic selects the default channel. getChannelName applies the same test, so
     * id and name always match.
     */
    override fun getChannelId(context: Context, message: SPNSMessage): String =
        if (EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java).personalizedChannelTopic()
                ?.let { topic -> message.hasTag(topic) } == true
        ) {
            context.getString(R.string.personalized_notification_channel_id)
        } else {
            context.getString(R.string.default_notification_channel_id)
        }

    override fun getChannelName(context: Context, message: SPNSMessage): String =
        if (EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java).personalizedChannelTopic()
                ?.let { topic -> message.hasTag(topic) } == true
        ) {
            context.getString(R.string.personalized_notification_channel_name)
        } else {
            context.getString(R.string.default_notification_channel_name)
        }

    /**
     * Hashing "article-" plus the article id gives repeated pushes of one article the same id, so
     * the newer notification replaces the older one; messages without an article id all hash
     * "article-null".
     */
    override fun getNextId(message: SPNSMessage): Int = "article-${getExtraString(message, "articleId")}".hashCode()

    override fun getTitle(context: Context, message: SPNSMessage): CharSequence? = message.text

    override fun getText(context: Context, message: SPNSMessage): CharSequence? = getExtraString(message, "ingress")

    override fun getStyle(context: Context, message: SPNSMessage): NotificationCompat.Style =
        when (getExtraString(message, "image")) {
            null, "" ->
                NotificationCompat.BigTextStyle().setSummaryText(getExtraString(message, "ingress"))

            else -> {
                // The main image uses the same width choice and fallback as the large icon, so a
                // failed load still shows a picture.
                val imageWidth = pickClosestWidth(context, message)
                val bitmap =
                    loadSquareBitmap(context, getExtraString(message, "image"), imageWidth)
                        ?: BitmapFactory.decodeResource(context.resources, R.drawable.default_article_icon)

                NotificationCompat.BigPictureStyle()
                    .setSummaryText(getExtraString(message, "ingress"))
                    .bigPicture(bitmap)
                    .bigLargeIcon(null as Bitmap?)
                    .also {
                        // showBigPictureWhenCollapsed exists only from Android 12 (API 31), hence
                        // the guard; it keeps the picture out of the collapsed view.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            it.showBigPictureWhenCollapsed(false)
                        }
                    }
            }
        }

    override fun getContentIntent(context: Context, message: SPNSMessage): PendingIntent? {
        EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java)
        return Intent(Intent.ACTION_VIEW)
            .apply {
                setClassName(context.packageName, "fi.fenravo.ink.common.DeepLinkActivity")
                data = Uri.parse(getExtraString(message, "articleUrl"))

                val source = getExtraString(message, "source")
                // "penot" maps to personalized-notification, "manot" to manual-notification, and a
                // missing or other source to "other".
                putExtra(
                    "key_deep_link_analytics_app_source",
                    when (source) {
                        "penot" -> "personalized-notification"
                        "manot" -> "manual-notification"
                        else -> "other"
                    }
                )
            }
            .let { intent -> PendingIntent.getActivity(context, Random.nextInt(), intent, PendingIntent.FLAG_IMMUTABLE) }
    }

    override fun buildNotification(context: Context, message: SPNSMessage): Notification? {
        // Missing extras become empty strings, and aspect ratios that are absent or not numeric
        // default to 1.0 for the square image and 1.777777 for the main image.
        val articleNotification = ArticleNotification(
            articleId = getExtraString(message, "articleId").orEmpty(),
            articleUrl = getExtraString(message, "articleUrl").orEmpty(),
            title = message.text.orEmpty(),
            ingress = getExtraString(message, "ingress").orEmpty(),
            section = getExtraString(message, "section").orEmpty(),
            squareImageUrl = getExtraString(message, "squareImage").orEmpty(),
            squareImageAspectRatio = getExtraString(message, "squareImageAspectRatio")?.toDoubleOrNull() ?: 1.0,
            imageUrl = getExtraString(message, "image").orEmpty(),
            imageAspectRatio = getExtraString(message, "imageAspectRatio")?.toDoubleOrNull() ?: 1.777777,
            availableWidths = getAvailableWidths(message),
            timestamp = Clock.System.now()
        )

        // Saving blocks this thread for at most about one second; any exception, the timeout
        // included, is only logged, so the notification is still built.
        runCatching {
            runBlocking {
                SaveNotificationCoroutine(context, articleNotification).invoke()
            }
        }
            .onFailure {
                AppLogger.error(it, "Unable to save notification to history")
            }

        return super.buildNotification(context, message)
    }

    private companion object {

        /**
         * Absent and empty values both come back as null, so callers need only one check.
         */
        fun getExtraString(message: SPNSMessage, key: String): String? =
            (message.extraData[key] as String?)?.takeIf { it.isNotEmpty() }

        /**
         * For example "978, 1200 ,x," trims to 978, 1200, x and a blank; the blank and non-numeric
         * parts are dropped, leaving [978, 1200].
         */
        fun getAvailableWidths(message: SPNSMessage): List<Int> =
            getExtraString(message, "availableWidths")
                ?.split(",")
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                ?.mapNotNull { it.toIntOrNull() }
                ?: emptyList()

        // Picks the available width closest to the screen's shorter side
        fun pickClosestWidth(context: Context, message: SPNSMessage): Int {
            val metrics = context.resources.displayMetrics
            val target = min(metrics.widthPixels, metrics.heightPixels)
            // Sorting first makes a tie go to the smaller width: for a 1080 px short side, [978,
            // 1200] gives 978 (102 vs 120 away), and for 1000 px, [1100, 900] gives 900. With no
            // widths the result is 978.
            return getAvailableWidths(message).sorted().minByOrNull { abs(it - target) }
                ?: 978
        }

        fun loadSquareBitmap(context: Context, imageUrl: String?, width: Int): Bitmap? =
            imageUrl?.let {
                // A null URL skips loading, and any failure, including the timeout from
                // DelayedBitmapLoader, yields null; runBlocking holds the calling thread while the
                // image loads.
                runCatching {
                    runBlocking {
                        DelayedBitmapLoader(context, it, width).invoke()
                    }
                }.getOrNull()
            }

        const val IMPORTANCE_DEFAULT: Int = 3
    }
}
