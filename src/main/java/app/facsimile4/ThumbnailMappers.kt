package app.facsimile4

import android.net.Uri
import app.collections.ItemList
import app.collections.toItemList
import app.facsimile2.DownloadedFacsimile
import app.ui3.DateFormatProvider
import app.util.createRelativeTimeFormatter
import feed.model.EditionInfo
import feed.model.FacsimileInfo
import java.util.Date
import kotlin.math.roundToInt

/**
 * The e-paper screens' thumbnails (`app.compose.ComponentHelpers.facsimileThumbnail`): a paper or an
 * edition with its covers and publication date ("EEE d.M.yyyy"), its download progress and mark.
 */
private fun publishedDate(millis: Long): String? =
    runCatching { DateFormatProvider(createRelativeTimeFormatter(), 4)().format(Date(millis)) }.getOrNull()

/** A listed paper: its small, large and master covers. */
fun FacsimileInfo.toThumbnailData(): FacsimileThumbnailData = FacsimileThumbnailData(
    productName,
    publishedDate(publishedAtMillis),
    listOfNotNull(covers.small, covers.large, covers.master).map { CoverImage(it.width, it.height, Uri.parse(it.url)) }.toItemList(),
    downloadProgress,
    downloaded,
)

/** A downloaded paper: its stored cover, which coil loads as `facsimile-image://<uuid>`. */
fun DownloadedFacsimile.toThumbnailData(): FacsimileThumbnailData = FacsimileThumbnailData(
    productName ?: title,
    publishedDate(publishedEpochMillis),
    ItemList(listOf(CoverImage(coverWidth, coverHeight, Uri.Builder().scheme("facsimile-image").authority(uuid).build()))),
    null,
    true,
)

/** A digital edition: its covers by width, each as high as the edition's aspect ratio (width over height, 0 without a picture) makes it. */
fun EditionInfo.toThumbnailData(): FacsimileThumbnailData = FacsimileThumbnailData(
    productName,
    publishedDate(publishedAtMillis),
    imageUrls.filter { imageAspectRatio > 0 }.map { (width, url) -> CoverImage(width, (width / imageAspectRatio).roundToInt(), Uri.parse(url)) }.toItemList(),
    null,
    false,
)
