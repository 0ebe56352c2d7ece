/*
 * Builds a CronetEngine, using the Google Play Services builder when a one-time probe succeeds and
 * the bundled JavaCronetProvider otherwise. The probe result is kept in usePlayCronetEngine and
 * create is synchronized, so concurrent callers share one probe and every later engine uses the
 * same backend. Each engine gets HTTP/2 and Brotli, plus optional public-key pinning and an
 * optional disk cache.
 */
package fi.selbenix.common.urldownload

import android.content.Context
import fi.selbenix.common.Assertions
import fi.selbenix.common.Log
import h6.R0_2
import I5.f_2
import i6.a_2
import app.compose.l_2
import o6.i_2
import org.chromium.net.CronetEngine
import org.chromium.net.impl.JavaCronetProvider
import java.io.File
import java.util.Date
import java.util.GregorianCalendar

object CronetFactory {
    data class CacheConfig(val cacheDir: File, val cacheSize: Long)

    /**
     * Null until the first create call; afterwards it holds the probe result, so the probe code
     * never runs again.
     */
    private var usePlayCronetEngine: Boolean? = null

    @JvmOverloads
    @Synchronized
    fun create(
        context: Context,
        isCertificatePinningDisabled: Boolean,
        cacheConfig: CacheConfig? = null,
    ): CronetEngine {
        // Must be called off the main thread; the probe and the cache directory work run
        // synchronously inside create.
        Assertions.assertNotMainThread()

        // Checks once whether the Google Play Services Cronet provider can be used
        val hasPlayServices = usePlayCronetEngine ?: try {
            val taskSource = i_2()
            val isInstalled = synchronized(a_2.b) { a_2.c != null }
            val task = taskSource.a
            if (isInstalled) {
                taskSource.b(null)
            } else {
                Thread(R0_2(2, context, taskSource, false)).start()
            }
            l_2.e(task)
            true
        } catch (t: Throwable) {
            Log.warn(t)
            if (t.cause is f_2) {
                Log.debug { "Google Play Services repairable. Not doing anything for now." }
            }
            false
        }
        usePlayCronetEngine = hasPlayServices

        val cronetEngineBuilder = if (hasPlayServices) {
            CronetEngine.Builder(context) // Google Play is available
        } else {
            val cronetProvider = JavaCronetProvider(context)
            cronetProvider.createBuilder()
        }
        cronetEngineBuilder
            .enableHttp2(true)
            .enableBrotli(true)

        // Both hosts get the same key-hash set, with subdomains included.
        if (!isCertificatePinningDisabled) {
            // Pin the hosts to the known public keys, including their subdomains, until the year 2100.
            val keyHashes: Set<ByteArray> = certificatePublicKeysMatchingFingerprints()
            val cal2100: Date = GregorianCalendar(2100, 0, 1).time
            val includeSubdomains = true
            cronetEngineBuilder.addPublicKeyPins("first-host.example", keyHashes, includeSubdomains, cal2100)
            cronetEngineBuilder.addPublicKeyPins("second-host.example", keyHashes, includeSubdomains, cal2100)
        }

        // The directory is created before setStoragePath so the disk cache, capped at cacheSize
        // bytes, has an existing path.
        if (cacheConfig != null) {
            cacheConfig.cacheDir.ensureDirExists()
            cronetEngineBuilder.setStoragePath(cacheConfig.cacheDir.absolutePath)
            cronetEngineBuilder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISK, cacheConfig.cacheSize)
        }

        // Build the cronet engine
        return cronetEngineBuilder.build()
    }
}
