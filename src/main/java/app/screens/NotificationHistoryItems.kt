package app.screens

import app.util.createRelativeTimeFormatter
import feed.mapper.FeedMappers
import feed.model.ImageSource
import feed.model.SectionTheme
import feed.model.Style
import feed.model.Teaser
import java.time.LocalDate
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toLocalDateTime
import notifications.NotificationHistory

/**
 * The stored push notifications as the history lists them, in their stored order (newest first):
 * each its article's teaser, with the day the notification came in the device's time zone.
 */
internal fun NotificationHistory?.toItems(): List<Pair<LocalDate, Teaser>> {
    val time = createRelativeTimeFormatter()
    val zone = TimeZone.currentSystemDefault()
    return this?.notifications.orEmpty().map { notification ->
        notification.timestamp.toLocalDateTime(zone).date.toJavaLocalDate() to Teaser(
            id = notification.articleId,
            assetId = notification.articleId,
            isSaved = null,
            style = Style(ImageSource(""), SectionTheme.Default, false, false),
            paidType = FeedMappers.paidTypeOf(null),
            paidIndicator = null,
            url = notification.articleUrl,
            title = notification.title,
            titleLabel = null,
            byLine = "",
            storyLogo = "",
            category = notification.section,
            displayDate = time.formatSmartDate(notification.timestamp).orEmpty(),
            ingress = notification.ingress,
            ingressUrl = "",
            handleBridgeEvents = false,
            liveTitle = null,
            filters = null,
            isLink = false,
            imageAspectRatio = notification.imageAspectRatio,
            squareImageAspectRatio = notification.squareImageAspectRatio,
            imageUrls = persistentMapOf(notification.imageAspectRatio to notification.imageUrl),
            squareImageUrls = notification.availableWidths.associateWith { notification.squareImageUrl }.toImmutableMap(),
            hasVideo = false,
            vignette = null,
            targetBrand = null,
            impressionBuilder = null,
            source = null,
            numberedListOrdinal = null,
            savingEnabled = false,
            additionalLogo = null,
        )
    }
}

/**
 * The teasers by day, in the order the days first appear: each key is the day and its place among
 * the days (0 for the first), each value that day's teasers in their order.
 */
internal fun List<Pair<LocalDate, Teaser>>.groupByDate(): ImmutableMap<Pair<LocalDate, Int>, List<Teaser>> =
    groupBy({ it.first }, { it.second }).entries
        .mapIndexed { index, (day, teasers) -> (day to index) to teasers }
        .toMap().toPersistentMap()
