package app.facsimile

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import facsimile.FacsimileEditionsManager

/**
 * Loads e-paper covers for coil: a `facsimile-image://<edition uuid>` Uri (as the papers shelf
 * builds it) gets the edition's cover bitmap from [downloader]; other Uris go to other fetchers.
 */
class FacsimileImageFetcherFactory(private val downloader: FacsimileEditionsManager) : Fetcher.Factory<Uri> {
    override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
        if (data.scheme != SCHEME) return null
        val editionId = data.authority ?: return null
        return object : Fetcher {
            override suspend fun fetch(): FetchResult {
                val cover = downloader.getCoverBitmapOrNull(editionId)
                    ?: throw IllegalStateException("No cover for edition $editionId")
                return DrawableResult(BitmapDrawable(options.context.resources, cover), false, DataSource.DISK)
            }
        }
    }

    companion object {
        const val SCHEME = "facsimile-image"
    }
}
