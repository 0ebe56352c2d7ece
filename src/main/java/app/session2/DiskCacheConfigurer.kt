/*
 * Sets up OkHttp for the Ktor engine: invokeEngine wires the builder block and interceptors, and
 * invoke, run on OkHttp's builder, turns on connection retry, redirect following and the shared
 * disk cache.
 */
package app.session2

import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

public class DiskCacheConfigurer(
    private val diskCache: Cache,
) : Function1<OkHttpClient.Builder, Unit> {
    fun invokeEngine(engineConfig: OkHttpConfig) {
        // A second instance serves as the builder block, using the same cache.
        engineConfig.config(DiskCacheConfigurer(diskCache))
        engineConfig.addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
        // Drops cached entries for the request's host when it asks for no-cache
        engineConfig.addNetworkInterceptor(CacheControlInterceptor(diskCache))
    }

    override operator fun invoke(config: OkHttpClient.Builder) {
        config.retryOnConnectionFailure(true)
        config.followRedirects(true)
        config.cache(diskCache)
    }
}
