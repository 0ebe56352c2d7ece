package feed.mapper

import android.util.Size
import app.collections.toItemList
import app.processing.SectionThemeConverter
import app.ui3.RelativeTimeFormatter
import app.util.createRelativeTimeFormatter
import dto2.FacsimileCollectionLaneItem
import dto2.FacsimileDto
import dto2.FullscreenAdPositionLaneItem
import dto2.IFrameLaneItem
import dto2.PositionDto
import dto2.StandardLaneItem
import dto2.SwipeableContentDto
import dto2.TalviZoLaneItem
import feed.model.AdPosition
import feed.model.AdditionalLogo
import feed.model.ArchivedPaidStatus
import feed.model.ArchivedStatus
import feed.model.AuthenticatedStatus
import feed.model.Banner
import feed.model.Cover
import feed.model.Covers
import feed.model.EditionStatus
import feed.model.FacsimileInfo
import feed.model.FreeStatus
import feed.model.IFrame
import feed.model.ImageSource
import feed.model.Item
import feed.model.MenuItem2
import feed.model.MeteredStatus
import feed.model.PaidIndicator
import feed.model.PaidNoIndicatorStatus
import feed.model.PaidStatus
import feed.model.PapersCollection
import feed.model.SectionTheme
import feed.model.Style
import feed.model.SwipeableContent
import feed.model.TalviZo
import feed.model.Teaser
import feed.model.TitleLabel
import feed.model.UnknownStatus
import feed.model.VideoSizes
import feed.model.Vignette
import feed.model.VignetteType
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toImmutableSet
import teaser.TitleLabelType

/** Maps the backend's lane item parts to the feed's domain models. */
object FeedMappers {
    /**
     * A lane item's "filters" object, keyed as FeedLaneItemFilters' fields. A key the model doesn't
     * have, or a value of the wrong type, is kept in unsupportedFilters, so the item is filtered out.
     */
    fun toFilters(filters: Map<String, Any?>?): FeedLaneItemFilters {
        val unsupported = mutableSetOf<String>()
        fun flag(key: String): Boolean? {
            val value = filters?.get(key)
            if (value != null && value !is Boolean) unsupported += key
            return value as? Boolean
        }
        fun text(key: String): String? {
            val value = filters?.get(key)
            if (value != null && value !is String) unsupported += key
            return value as? String
        }
        val result = FeedLaneItemFilters(
            isSubscriber = flag("isSubscriber"),
            isMiniSubscriber = flag("isMiniSubscriber"),
            isPremiumSubscriber = flag("isPremiumSubscriber"),
            entitlement = text("entitlement"),
            cdpSegment = text("cdpSegment"),
            platform = text("platform"),
        )
        unsupported += filters.orEmpty().keys - KNOWN_KEYS
        return result.copy(unsupportedFilters = unsupported.toImmutableSet())
    }

    private val KNOWN_KEYS = setOf("isSubscriber", "isMiniSubscriber", "isPremiumSubscriber", "entitlement", "cdpSegment", "platform")

    /** A standard lane item as a feed teaser; one without a url or a title is left out (empty). */
    fun toStandardItem(item: StandardLaneItem, converter: SectionThemeConverter, time: RelativeTimeFormatter): List<Teaser> =
        listOf(toTeaser(item, converter, time)).filter { it.url.isNotEmpty() && it.title.isNotEmpty() }

    /** One item of a list lane: its teaser in the lane's group, with the lane's filters. */
    fun toListItem(
        item: StandardLaneItem,
        groupId: String,
        filters: FeedLaneItemFilters?,
        swipeableContent: SwipeableContent,
        converter: SectionThemeConverter,
        time: RelativeTimeFormatter,
    ): Item = Item(item.id, groupId, toTeaser(item, converter, time), swipeableContent, filters)

    /**
     * What a reader can swipe through from the page: its standard items as teasers, and its fullscreen ad
     * positions among them (as [app.flow.continuation.LaneFetchContinuation] maps a page's: one without a slot is left out).
     */
    fun toSwipeableContent(dto: SwipeableContentDto?, converter: SectionThemeConverter): SwipeableContent {
        if (dto == null) return SwipeableContent()
        val time = createRelativeTimeFormatter()
        fun teasers(items: List<dto2.FeedItem>) = items.flatMap { item ->
            when (item) {
                is StandardLaneItem -> toStandardItem(item, converter, time)
                is FullscreenAdPositionLaneItem -> listOfNotNull(item.slotIdentifier?.takeUnless { it.isEmpty() }?.let { AdPosition(item.id, it) })
                else -> emptyList()
            }
        }.toItemList()
        return SwipeableContent(teasers(dto.items), teasers(dto.fallbackItems))
    }

    fun toTeaser(item: StandardLaneItem, converter: SectionThemeConverter, time: RelativeTimeFormatter): Teaser {
        val impression = item.eventRelayImpressionMetadata
        val picture = item.picture
        return Teaser(
            id = item.id,
            assetId = item.assetMetadata?.assetId,
            isSaved = null,
            style = item.style?.let { Style(ImageSource(it.theme), converter.convert(it.sectionTheme), it.negative, it.isHighlight) }
                ?: Style(ImageSource(""), SectionTheme.Default, false, false),
            paidType = paidTypeOf(item.paidType),
            paidIndicator = item.paidIndicator?.let { PaidIndicator(it.text, null) },
            url = item.url.orEmpty(),
            title = item.title.orEmpty(),
            titleLabel = item.titleLabel?.let { label ->
                TitleLabel(label.text, TitleLabelType.entries.firstOrNull { it.name.equals(label.style, ignoreCase = true) })
            },
            byLine = item.byLine.orEmpty(),
            storyLogo = item.storyLogo.orEmpty(),
            category = item.category.orEmpty(),
            displayDate = time.formatSmartDate(item.displayDate).orEmpty(),
            ingress = item.ingress.orEmpty(),
            ingressUrl = item.ingressIFrame?.src.orEmpty(),
            handleBridgeEvents = item.ingressIFrame?.handleBridgeEvents ?: false,
            liveTitle = item.liveArticleIndicator?.title,
            filters = toFilters(item.filters),
            isLink = false,
            imageAspectRatio = picture.pictureAspectRatio(false),
            squareImageAspectRatio = picture.pictureAspectRatio(true),
            imageUrls = picture.pictureSources(false).mapKeys { it.key.toDouble() }.toImmutableMap(),
            squareImageUrls = picture.pictureSources(true).toImmutableMap(),
            hasVideo = item.hasVideo,
            vignette = item.vignette?.let { Vignette(VignetteType(it.type), it.title) },
            targetBrand = impression?.targetBrand,
            impressionBuilder = null,
            source = impression?.source,
            numberedListOrdinal = item.numberedListOrdinal,
            savingEnabled = item.assetMetadata?.savingEnabled ?: false,
            additionalLogo = item.additionalLogo?.let { AdditionalLogo(it.icon, it.altText) },
        )
    }

    /** The article's paid type by its name ("paid", "metered", ...); any other name is an unknown status of it. */
    fun paidTypeOf(name: String?): MenuItem2 = listOf(
        FreeStatus.Instance, PaidStatus.Instance, MeteredStatus.Instance, AuthenticatedStatus.Instance,
        ArchivedStatus.Instance, ArchivedPaidStatus.Instance, PaidNoIndicatorStatus.Instance, EditionStatus.Instance,
    ).firstOrNull { it.name == name } ?: UnknownStatus(name.orEmpty(), 0)

    /** An ad position's video sizes by orientation ("portrait", "landscape", "square"). */
    fun toVideoSizes(position: PositionDto?): VideoSizes {
        fun size(key: String) = position?.videoSizes?.get(key)?.let { Size(it.width, it.height) }
        return VideoSizes(size("portrait"), size("landscape"), size("square"))
    }

    /** A banner of the feed, an embedded page; one without a url is left out (null). */
    fun toBanner(item: IFrameLaneItem): Banner? =
        item.url?.takeIf { it.isNotEmpty() }?.let { IFrame(item.id, it, item.handleBridgeEvents, toFilters(item.filters)) }

    /** A TalviZo card of the feed; one without a url or a title is left out (null). */
    fun toTalviZo(item: TalviZoLaneItem): TalviZo? {
        val url = item.url?.takeIf { it.isNotEmpty() } ?: return null
        val title = item.title?.takeIf { it.isNotEmpty() } ?: return null
        return TalviZo(
            id = item.id,
            title = title,
            subtitles = item.subtitles.orEmpty().filterNotNull().toImmutableList(),
            name = item.name,
            date = item.date,
            url = url,
            imageAspectRatio = item.picture.pictureAspectRatio(false),
            squareImageAspectRatio = item.picture.pictureAspectRatio(true),
            imageUrls = item.picture.pictureSources(false).mapKeys { it.key.toDouble() }.toImmutableMap(),
            squareImageUrls = item.picture.pictureSources(true).toImmutableMap(),
            filters = toFilters(item.filters),
        )
    }

    /** A lane of papers (the feed's and the papers page's); one with no readable paper is left out (null). */
    internal fun toPapersCollection(value: FacsimileCollectionLaneItem): PapersCollection? {
        // A facsimile is kept only when it has a non-empty uuid, a non-empty
        // productId and a non-null, non-empty readingUrl.
        val validFacsimiles = value.facsimiles.mapNotNull { facsimile ->
            facsimile.takeIf {
                facsimile.uuid.isNotEmpty()
                        && facsimile.productId.isNotEmpty()
                        && !facsimile.readingUrl.isNullOrEmpty()
            }?.let(::toDomainModel)
        }.takeIf { it.isNotEmpty() }

        return validFacsimiles?.let { facs ->
            PapersCollection(
                id           = value.id,
                title        = value.title.orEmpty(),
                showMoreTitle = value.showMoreTitle.orEmpty(),
                showMoreUrl = value.showMoreUrl.orEmpty(),
                facsimiles = facs.toImmutableList(),
                filters    = toFilters(value.filters),
            )
        }
    }

    /** A paper of the backend's lists as the app's paper: its covers and where it is read. */
    fun toDomainModel(dto: FacsimileDto): FacsimileInfo = FacsimileInfo(
        uuid = dto.uuid,
        productId = dto.productId,
        productName = dto.productName,
        publishedAtMillis = dto.publishedAt.toEpochMilliseconds(),
        skipPaywall = dto.skipPaywall,
        covers = Covers(
            dto.covers.small?.let { Cover(it.width, it.height, it.url) },
            dto.covers.large?.let { Cover(it.width, it.height, it.url) },
            dto.covers.master?.let { Cover(it.width, it.height, it.url) },
        ),
        readingUrl = dto.readingUrl,
        paywallUrl = dto.paywallUrl,
        downloaded = false,
        downloadProgress = null,
    )
}
