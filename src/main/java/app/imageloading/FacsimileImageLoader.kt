package app.imageloading

import android.net.Uri
import coil.decode.Decoder
import coil.fetch.Fetcher
import okhttp3.Call

/**
 * The parts that the app's coil ImageLoader is built from (CoilImageLoaderFactory): the HTTP call
 * factory and the fetchers of e-paper cover images, registered for Uri data.
 */
class FacsimileImageLoader(
    val callFactory: Call.Factory,
    val fetcherFactories: List<Fetcher.Factory<Uri>>,
    val decoderFactories: List<Decoder.Factory> = emptyList(),
)
