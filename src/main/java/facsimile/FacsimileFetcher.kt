package facsimile

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import util.toUuidOrNull

class FacsimileFetcher(
  private val facsimileDownloader: FacsimileDownloader,
  private val uri: Uri,
  private val options: E4.n
) : y4.g_2 {

  override suspend fun a(): y4.d_2 {
    // The URI authority carries the edition uuid; a missing or unparsable one fails the load.
    val uuid = uri.authority.toUuidOrNull() ?: throw IllegalArgumentException("Invalid data")
    val size = options.d
    // Only pixel dimensions greater than zero are passed on as a target size
    val width = ((size.a as? F4.a_2)?.b ?: 0).takeIf { it > 0 }
    val height = ((size.b as? F4.a_2)?.b ?: 0).takeIf { it > 0 }
    // A target size is passed only when both sides are known; otherwise null is passed, so the
    // bitmap is requested without a target size.
    val dimensions = if (width == null || height == null) null else width to height
    val result = (facsimileDownloader as FacsimileEditionsManager).loadBitmap(uuid.toString(), dimensions)
      ?: throw FacsimileException("Could not load bitmap", 0, false)
    val (bitmap, isSampled) = result
    // isSampled tells the image loader whether the bitmap was scaled down, and the source is
    // reported as disk.
    return y4.d_2(BitmapDrawable(options.a.resources, bitmap), isSampled, v4.f_2.DISK)
  }
}
