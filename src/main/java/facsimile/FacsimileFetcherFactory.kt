package facsimile

import android.net.Uri

class FacsimileFetcherFactory(private val facsimileDownloader: FacsimileDownloader) :
  y4.f_2 {
  /**
   * Only facsimile-image URIs get a fetcher; returning null lets another factory take the data.
   */
  override fun a(data: Any, options: E4.n, imageLoader: t4.j_2): y4.g_2? =
    if ((data as Uri).scheme == "facsimile-image")
      FacsimileFetcher(facsimileDownloader, data, options)
    else
      null
}
