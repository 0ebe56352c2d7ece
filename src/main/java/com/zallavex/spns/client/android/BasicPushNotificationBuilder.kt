/*
 * Supplies the default look and launch behavior for an incoming SPNSMessage by overriding the
 * hooks of CustomPushNotificationBuilder. Most hooks return null, false or a fixed constant. The
 * ones with logic derive the title, channel id and name and the icons from the app's own package
 * info. They choose a big-text or big-picture style by whether the message has an image URL, and
 * build a launch PendingIntent that carries the message fields as extras under the companion keys.
 * No state is kept between calls, so every call queries the PackageManager again.
 */
package com.zallavex.spns.client.android

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat.Action as NotificationAction
import androidx.core.app.NotificationCompat.BigPictureStyle
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationCompat.Style as NotificationStyle

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** A basic implementation for preparing push notifications. */
open class BasicPushNotificationBuilder : CustomPushNotificationBuilder() {

    /**
     * The title falls back to the app label through getTitle, and the summary is the subtitle or
     * null. getNotificationImage does its network download on the calling thread, so this method
     * blocks until the image is fetched or fails.
     */
    private fun createBigPictureStyle(context: Context, message: SPNSMessage): NotificationStyle {
        val bigPictureStyle = BigPictureStyle()
        bigPictureStyle.setBigContentTitle(getTitle(context, message))
        bigPictureStyle.setSummaryText(getSubtitle(context, message))

        // No picture is set when the image could not be loaded
        bigPictureStyle.bigPicture(getNotificationImage(context, message))
        return bigPictureStyle
    }

    /**
     * The expanded text is the subtitle, a newline, then the text. For example, subtitle "Sale"
     * and text "50% off" give "Sale\n50% off". An empty subtitle is skipped entirely, so no
     * leading blank line appears.
     */
    private fun createBigTextStyle(context: Context, message: SPNSMessage): NotificationStyle {
        val titleAndText = StringBuilder()
        if (!message.subtitle.isNullOrEmpty()) {
            titleAndText.append(message.subtitle).append("\n")
        }
        titleAndText.append(message.text)

        return BigTextStyle().also {
            it.setBigContentTitle(getTitle(context, message))
            it.bigText(titleAndText.toString())
        }
    }

    /**
     * Returns null and logs when the package lookup fails, and callers treat that null as "no
     * label" or "no icon". Flag 0 requests no extra metadata.
     */
    private fun getApplicationInfo(context: Context): ApplicationInfo? {
        val packageManager = context.packageManager
        val packageName = context.packageName

        return try {
            packageManager.getApplicationInfo(packageName, 0)
        } catch (x: PackageManager.NameNotFoundException) {
            if (LogConfig.LOG_ENABLED)
                Log.e("SPNS", String.format("Failed to get application info for package %s", packageName), x)

            null
        }
    }

    /**
     * Null whenever getApplicationInfo is null. Otherwise the label comes from the PackageManager.
     */
    private fun getApplicationLabel(context: Context): CharSequence? {
        val packageManager = context.packageManager
        val applicationInfo = getApplicationInfo(context)
        return applicationInfo?.let { packageManager.getApplicationLabel(it) }
    }

    /**
     * Yields the launcher icon resource id, or null if the application info is unavailable.
     */
    private fun getLauncherIcon(context: Context): Int? {
        val applicationInfo = getApplicationInfo(context)
        return applicationInfo?.icon
    }

    /**
     * An empty subtitle is treated the same as a missing one.
     */
    private fun getSubtitle(context: Context, message: SPNSMessage): CharSequence? {
        return if (message.subtitle.isNullOrEmpty()) null else message.subtitle
    }

    override fun getActions(context: Context, message: SPNSMessage): List<NotificationAction>? {
        return null
    }

    override fun getAudioAttributes(context: Context, message: SPNSMessage): AudioAttributes? {
        return null
    }

    override fun getBadgeIconType(context: Context, message: SPNSMessage): Int? {
        return null
    }

    override fun getCategory(context: Context, message: SPNSMessage): String? {
        return null
    }

    override fun getChannelColor(context: Context, message: SPNSMessage): Int {
        return Color.TRANSPARENT
    }

    override fun getChannelDescription(context: Context, message: SPNSMessage): String? {
        return null
    }

    override fun getChannelGroupId(context: Context, message: SPNSMessage): String? {
        return null
    }

    override fun getChannelGroupName(context: Context, message: SPNSMessage): CharSequence? {
        return null
    }

    /**
     * Channel id and channel name are the same app label string, so every message goes to one
     * channel. If the label is null, the string template produces the text "null".
     */
    override fun getChannelId(context: Context, message: SPNSMessage): String {
        return "${getApplicationLabel(context)}"
    }

    override fun getChannelName(context: Context, message: SPNSMessage): String {
        return "${getApplicationLabel(context)}"
    }

    override fun getColor(context: Context, message: SPNSMessage): Int? {
        return null
    }

    /**
     * Builds the tap action from the app's launch intent. It returns null when the package
     * declares no launchable activity.
     */
    override fun getContentIntent(context: Context, message: SPNSMessage): PendingIntent? {
        val packageName = context.packageName
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)

        if (intent != null) {
            // The request code is the message's hash code. With FLAG_UPDATE_CURRENT, a message
            // with an equal hash code and matching intent reuses the same PendingIntent, and its
            // extras replace the earlier ones. FLAG_ONE_SHOT lets the intent be sent only once.
            val pendingIntentRequestCode = message.hashCode()
            var flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            // With the default isMutable of false the intent is marked immutable. FLAG_MUTABLE
            // exists only from API level S, hence the version check before adding it.
            if (!isMutable(context, message)) flags = flags or PendingIntent.FLAG_IMMUTABLE
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags = flags or PendingIntent.FLAG_MUTABLE
            // The data URI takes part in intent matching. Together with the request code, it
            // decides whether an existing PendingIntent is reused or a new one is created.
            intent.data = message.toDataUri()

            if (message.text != null) intent.putExtra(LAUNCH_INTENT_FIELD_TEXT, message.text)
            if (message.title != null) intent.putExtra(LAUNCH_INTENT_FIELD_TITLE, message.title)
            if (message.subtitle != null) intent.putExtra(LAUNCH_INTENT_FIELD_SUBTITLE, message.subtitle)
            if (message.imageUrl != null) intent.putExtra(LAUNCH_INTENT_FIELD_IMAGE_URL, message.imageUrl)
            // The request id is stored as a Long extra, and only when present.
            message.requestId?.let { intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, it.toLong()) }
            // Unlike the nullable fields above, these five extras are always added.
            intent.putExtra(LAUNCH_INTENT_FIELD_ORIGINAL_PRIORITY, message.originalPriority)
            intent.putExtra(LAUNCH_INTENT_FIELD_PRIORITY, message.priority)
            intent.putExtra(LAUNCH_INTENT_FIELD_SENT_TIME, message.sentTime)
            intent.putExtra(LAUNCH_INTENT_FIELD_TIME_TO_LIVE, message.ttl)
            intent.putExtra(LAUNCH_INTENT_FIELD_ENCRYPTED, message.isEncrypted)

            // Extra data is copied as string pairs into a nested Bundle under one key. When the
            // map is empty the extra is absent, so receivers must handle it missing.
            if (message.extraData.isNotEmpty()) {
                val args = Bundle()
                for (entry in message.extraData) {
                    args.putString(entry.key, entry.value)
                }
                intent.putExtra(LAUNCH_INTENT_FIELD_EXTRA_DATA, args)
            }

            return PendingIntent.getActivity(context, pendingIntentRequestCode, intent, flags)
        }

        return null
    }

    override fun getCustomBigContentView(context: Context, message: SPNSMessage): RemoteViews? {
        return null
    }

    override fun getCustomContentView(context: Context, message: SPNSMessage): RemoteViews? {
        return null
    }

    override fun getCustomHeadsUpContentView(context: Context, message: SPNSMessage): RemoteViews? {
        return null
    }

    override fun getCustomSound(context: Context, message: SPNSMessage): Uri? {
        return null
    }

    override fun getGroup(context: Context, message: SPNSMessage): String? {
        return null
    }

    /**
     * decodeResource returns null for drawables that are not bitmaps, such as vector or adaptive
     * icons, so this can be null even when a launcher icon exists.
     */
    override fun getLargeIcon(context: Context, message: SPNSMessage): Bitmap? {
        val largeIconId = getLauncherIcon(context)
        return largeIconId?.let { BitmapFactory.decodeResource(context.resources, it) }
    }

    /**
     * Downloads the image into memory, then decodes it twice: first for bounds only, then
     * downsampled against a width of 450dp converted to pixels. Any IOException, which includes a
     * malformed URL, is logged and gives null. A message without an image URL gives null without
     * any network access.
     */
    fun getNotificationImage(context: Context, spnsMessage: SPNSMessage): Bitmap? {
        val imageUrl: String? = spnsMessage.imageUrl
        if(imageUrl != null) {
            var connection: HttpURLConnection? = null
            try {
                (URL(imageUrl).openConnection() as HttpURLConnection).apply {
                    // The connection is captured here so the finally block can disconnect it even
                    // when connect or the read throws.
                    connection = this
                    doInput = true
                    connect()
                }.apply {
                    this.inputStream.use { inputStream ->
                        val baos = ByteArrayOutputStream()
                        val data = ByteArray(4096)
                        var chunkSize: Int
                        // Reads in 4096-byte chunks until read returns -1 at end of stream,
                        // writing only the bytes actually read each time.
                        while (inputStream.read(data, 0, data.size).also { chunkSize = it } != -1) {
                            baos.write(data, 0, chunkSize)
                        }
                        baos.flush()

                        val bytes = baos.toByteArray()

                        // First decode with inJustDecodeBounds = true to check dimensions
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        // With inJustDecodeBounds set, this returns null but fills outWidth and
                        // outHeight for the sample-size calculation.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

                        // Calculate inSampleSize
                        options.inSampleSize = calculateInSampleSize(options, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450f, context.resources.displayMetrics).toInt());

                        // Decode bitmap with inSampleSize set
                        options.inJustDecodeBounds = false;
                        // Returning from inside use closes the stream first, then the finally
                        // block disconnects.
                        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                    }
                }
            } catch (e: IOException) {
                if(LogConfig.LOG_ENABLED)
                    Log.e("SPNS", "Failed to download and process image for notification", e)
                return null
            } finally {
                connection?.disconnect()
            }
        }
        return null
    }

    /**
     * Doubles the sample size while half the image still meets the target on both sides. For
     * example, at 4000x3000 with reqWidth 1350 (450dp at density 3), the halves are 2000 and 1500.
     * Both are at least 1350, so the size becomes 2; then 1000 is below 1350 and the loop stops,
     * decoding at 2000x1500. Height is compared against the same width target.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int): Int {
        // Raw height and width of image
        val (width: Int, height: Int) = options.run { outWidth to outHeight }
        var inSampleSize = 1

        // Images no wider than the target are decoded at full size. This includes a failed bounds
        // decode, which leaves the dimensions non-positive.
        if (width > reqWidth) {

            val halfWidth: Int = width / 2
            val halfHeight: Int = height / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width at least the requested size.
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }


    override fun getNotificationImportance(context: Context, message: SPNSMessage): Int {
        return NotificationManager.IMPORTANCE_DEFAULT
    }

    override fun getPriority(context: Context, message: SPNSMessage): Int? {
        return null
    }

    /**
     * Looks up a drawable named by NOTIFICATION_ICON_RESOURCE_NAME in the app's package.
     * getIdentifier returns 0 when it is missing, so the launcher icon is used instead, and that
     * may itself be null.
     */
    override fun getSmallIcon(context: Context, message: SPNSMessage): Int? {
        val smallIconId = context.resources.getIdentifier(NOTIFICATION_ICON_RESOURCE_NAME, "drawable", context.packageName)
        return if (smallIconId != 0) smallIconId else getLauncherIcon(context)
    }

    override fun getSound(context: Context, message: SPNSMessage): Uri? {
        return null
    }

    /**
     * An empty URL counts as no image. The picture style is still chosen when a URL is present but
     * the download fails.
     */
    override fun getStyle(context: Context, message: SPNSMessage): NotificationStyle {
        return if (message.imageUrl.isNullOrEmpty())
            createBigTextStyle(context, message)
        else
            createBigPictureStyle(context, message)
    }

    override fun getText(context: Context, message: SPNSMessage): CharSequence? {
        return if (message.text.isNullOrEmpty()) null else message.text
    }

    /**
     * Falls back to the app label when the message title is null or empty, so the notification
     * normally has a title.
     */
    override fun getTitle(context: Context, message: SPNSMessage): CharSequence? {
        return if (message.title.isNullOrEmpty()) getApplicationLabel(context) else message.title
    }

    override fun getVibrationPattern(context: Context, message: SPNSMessage): LongArray? {
        // Returns an empty pattern rather than null.
        return longArrayOf()
    }

    override fun getVisibility(context: Context, message: SPNSMessage): Int? {
        return null
    }

    override fun isBadgeEnabled(context: Context, message: SPNSMessage): Boolean {
        return false
    }

    override fun isChannelLightsEnabled(context: Context, message: SPNSMessage): Boolean {
        return false
    }

    override fun isGroupSummary(context: Context, message: SPNSMessage): Boolean? {
        return null
    }

    /**
     * This false value is what makes getContentIntent add FLAG_IMMUTABLE.
     */
    override fun isMutable(context: Context, message: SPNSMessage): Boolean {
        return false
    }

    override fun isOngoing(context: Context, message: SPNSMessage): Boolean? {
        return null
    }

    override fun isVibrationEnabled(context: Context, message: SPNSMessage): Boolean {
        return false
    }

    override fun shouldPlaySound(context: Context, message: SPNSMessage): Boolean {
        return true
    }

    override fun shouldShowLights(context: Context, message: SPNSMessage): Boolean {
        return false
    }

    override fun shouldShowSmallIcon(context: Context, message: SPNSMessage): Boolean {
        return true
    }

    override fun shouldVibrate(context: Context, message: SPNSMessage): Boolean {
        return false
    }

    /**
     * Keys under which getContentIntent stores message fields in the launch intent's extras. Code
     * that reads the launched intent must use the same constants.
     */
    companion object {
        const val LAUNCH_INTENT_FIELD_REQUEST_ID = "SPNS-Request-Id"
        const val LAUNCH_INTENT_FIELD_SENT_TIME = "com.zallavex.spns.client.android.sentTime"
        const val LAUNCH_INTENT_FIELD_TIME_TO_LIVE = "com.zallavex.spns.client.android.ttl"

        const val LAUNCH_INTENT_FIELD_PRIORITY = "com.zallavex.spns.client.android.priority"
        /**
         * Drawable resource name that getSmallIcon looks up before falling back to the launcher
         * icon.
         */
        protected const val NOTIFICATION_ICON_RESOURCE_NAME = "ic_stat_notify"

        const val LAUNCH_INTENT_FIELD_TEXT = "com.zallavex.spns.client.android.text"
        const val LAUNCH_INTENT_FIELD_TITLE = "com.zallavex.spns.client.android.title"
        const val LAUNCH_INTENT_FIELD_SUBTITLE = "com.zallavex.spns.client.android.subtitle"
        const val LAUNCH_INTENT_FIELD_IMAGE_URL = "com.zallavex.spns.client.android.imageUrl"

        const val LAUNCH_INTENT_FIELD_EXTRA_DATA = "com.zallavex.spns.client.android.extra"
        const val LAUNCH_INTENT_FIELD_ORIGINAL_PRIORITY = "com.zallavex.spns.client.android.originalPriority"
        const val LAUNCH_INTENT_FIELD_ENCRYPTED = "com.zallavex.spns.client.android.encryption"
    }
}
