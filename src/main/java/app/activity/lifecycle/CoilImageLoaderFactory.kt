/*
 * Builds a Coil image loader from the application's own components: every fetcher factory is
 * registered for Uri data, decoders are added unchanged, and the application's call factory and an
 * enabled disk cache complete the builder.
 */
package app.activity.lifecycle

import android.net.Uri
import coil.ImageLoader
import coil.request.CachePolicy
import fi.fenravo.ink.al.AlApplication

class CoilImageLoaderFactory(
    val application: AlApplication
) {
    fun createImageLoader(): ImageLoader {
        val builder = ImageLoader.Builder(application)
        builder.components {
            application.coilComponents.fetcherFactories.forEach {
                // Registering these fetchers with Uri as the data type means only Uri request data
                // reaches them.
                add(it, Uri::class.java)
            }
            application.coilComponents.decoderFactories.forEach {
                add(it)
            }
        }
        builder.callFactory(application.coilComponents.callFactory)
        builder.diskCachePolicy(CachePolicy.ENABLED)

        val imageLoader = builder.build()
        return imageLoader
    }
}
