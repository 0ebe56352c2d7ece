/*
 * Supplies image loading with a fetcher for facsimile-image URIs, built over the downloader;
 * returning null for other schemes lets the loader try its other factories.
 */
package facsimile

import android.net.Uri
import coil.ImageLoader
import coil.fetch.Fetcher
import coil.request.Options

class FacsimileFetcherFactory(private val facsimileDownloader: FacsimileDownloader) :
  Fetcher.Factory<Uri> {
  override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? =
    if (data.scheme == "facsimile-image")
      FacsimileFetcher(facsimileDownloader, data, options)
    else
      null
}
