package facsimile

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import coil.size.Dimension
import util.toUUIDOrNull

class FacsimileFetcher(
  private val facsimileDownloader: FacsimileDownloader,
  private val uri: Uri,
  private val options: Options
) : Fetcher {

  override suspend fun fetch(): FetchResult {
    // The URI authority carries the edition uuid; a missing or unparsable one fails the load.
    val uuid = uri.authority.toUUIDOrNull() ?: throw IllegalArgumentException("Invalid data")
    val size = options.size
    // Only pixel dimensions greater than zero are passed on as a target size
    val width = ((size.width as? Dimension.Pixels)?.px ?: 0).takeIf { it > 0 }
    val height = ((size.height as? Dimension.Pixels)?.px ?: 0).takeIf { it > 0 }
    // A target size is passed only when both sides are known; otherwise the cover is requested
    // at its own size.
    val dimensions = if (width == null || height == null) null else width to height
    val manager = facsimileDownloader as FacsimileEditionsManager
    val result = dimensions?.let { manager.getCoverBitmap(uuid.toString(), it) }
      ?: CoverBitmapResult.TalviZo(manager.getCoverBitmapOrNull(uuid.toString()))
    val bitmap = result.bitmap ?: throw FacsimileException("Could not load bitmap", 0, false)
    // isSampled (a cover asked below its own size) tells the image loader whether the bitmap was
    // scaled down, and the source is reported as disk.
    return DrawableResult(BitmapDrawable(options.context.resources, bitmap), result is CoverBitmapResult.HighQuality, DataSource.DISK)
  }
}
