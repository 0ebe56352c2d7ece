/*
 * Starts the Adobe Mobile SDK once at construction by registering the Consent, Edge and Identity
 * extensions and pushing a fixed consent map. It then wraps the SDK callbacks in two entry points.
 * sendEvent builds an XDM event from an EventDataBundle and the device id, then suspends until
 * SegmentResultHandler resumes it with segment ids. refreshExperienceCloudId runs a RefreshIdJob
 * that publishes null or the fetched experience cloud id into identityFlow.
 */
package cdp

import android.app.Application
import app.coroutines.AppScope
import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.AdobeError
import com.adobe.marketing.mobile.Edge
import com.adobe.marketing.mobile.ExperienceEvent
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.edge.consent.Consent
import com.adobe.marketing.mobile.edge.identity.Identity
import app.deviceid.DeviceIdProvider
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger
import xdm.XdmEventBuilder

class CdpProvider(
    private val application: Application,
    private val scope: AppScope,
    internal val deviceIdProvider: DeviceIdProvider,
    private val appId: String,
) {

    /**
     * Set before registration starts so that a second initialize call returns early; it is cleared
     * again if registration throws, so a later call can retry.
     */
    internal var initStarted: Boolean = false

    // This represents the experience cloud id flow
    // Any value updates will reflect immediately
    val identityFlow = MutableStateFlow<String?>(null)

    /**
     * Set when extension registration reports back (MobileCore is running); after that initialize
     * never runs again.
     */
    internal var mobileCoreRunning: Boolean = false
    /**
     * Read by RefreshIdJob: while this is false, a refresh emits null instead of querying
     * Identity.
     */
    internal var identityReady = false
    /**
     * Passed to XdmEventBuilder on every sendEvent call, so a change only affects events built
     * afterwards.
     */
    var useStaging: Boolean = false
    /**
     * Keeps the latest refresh so that the next refresh can cancel it before publishing into
     * identityFlow.
     */
    private var refreshJob: Job? = null

    internal fun initialize() {
        if (initStarted || mobileCoreRunning) {
            return
        }
        initStarted = true
        AppLogger.d(TAG, "CDP init")

        MobileCore.setApplication(this.application)
        MobileCore.setLogLevel(LoggingMode.ERROR)

        try {
            MobileCore.registerExtensions(
                listOf(
                    Consent.EXTENSION,
                    Edge.EXTENSION,
                    Identity.EXTENSION
                )
            ) {
                // Runs from the SDK once registration reports back; from then on initialize always
                // returns at the guard above.
                mobileCoreRunning = true
            }
        } catch (e: Throwable) {
            AppLogger.e(TAG, e, "Unable to initialize CDP")
            initStarted = false
        }

        MobileCore.updateConfiguration(mapOf<String, Any>("global.privacy" to "optedin"))

        val parameters: Map<String, Any> = mapOf(
            "collect" to mapOf("val" to "y"),
            "_fenravo" to mapOf(
                "spad" to mapOf("val" to "y"),
                "spam" to mapOf("val" to "y"),
                "spem" to mapOf("val" to "y"),
                "spcx" to mapOf("val" to "y"),
                "spma" to mapOf("val" to "y"),
                "sppd" to mapOf("val" to "y")
            )
        )
        // Every listed key carries the value "y"; updateConsents wraps the whole map under
        // "consents".
        updateConsents(parameters)
    }

    suspend fun sendEvent(eventDataBundle: EventDataBundle): Result<List<String>> {

        val tokenString = deviceIdProvider.provideDeviceId()

        // Resumed exactly once, either by the catch below with Result.failure or by
        // SegmentResultHandler with the segment ids, so a build or send error reaches the caller
        // as a failed Result instead of an exception.
        return suspendCancellableCoroutine<Result<List<String>>> { continuation ->

            try {
                val experienceEvent = XdmEventBuilder(eventDataBundle, tokenString, useStaging).build()

                AppLogger.d("%s", experienceEvent)
                val event = ExperienceEvent.Builder()
                    .setXdmSchema(experienceEvent)
                    .build()
                Edge.sendEvent(event, SegmentResultHandler(continuation, this))
            } catch (e: Throwable) {
                AppLogger.e(e, "Unable to log event to CDP!")
                continuation.resume(Result.failure(e))
            }
        }
    }

    // Restarts the job that publishes the current experience cloud id
    fun refreshExperienceCloudId() {
        AppLogger.d(TAG, "refreshExperienceCloudId")
        refreshJob?.cancel()
        // Any exception thrown inside the job goes to exceptionHandler and is only logged.
        refreshJob = scope.launch(exceptionHandler) {
            RefreshIdJob(this@CdpProvider).run()
        }
    }

    internal suspend fun fetchExperienceCloudId(): String? {
        val result = runCatching {
            suspendCancellableCoroutine<String?> { continuation ->
                Identity.getExperienceCloudId(
                    object : AdobeCallbackWithError<String> {
                        override fun call(value: String?) {
                            continuation.resume(value)
                        }

                        override fun fail(error: AdobeError?) {
                            continuation.resume(null)
                        }
                    }
                )
            }
        }
        // An AdobeError and any exception thrown while waiting both end up as null, so a caller
        // cannot tell a failure from a missing id.
        return result.getOrNull()
    }

    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        AppLogger.e(e, "Unable to initialize CDP")
    }

    // Sends the given consents to the Adobe consent extension
    private fun updateConsents(params: Map<String, Any>) {

        val initialEventData = mapOf<String, Any>("consents" to params)

        AppLogger.d(TAG, "Privacy status updated: $initialEventData")

        Consent.update(initialEventData)
    }

    /**
     * Placed after the property initializers so that initStarted and mobileCoreRunning already
     * hold false when initialize runs during construction.
     */
    init {
        initialize()
    }

    companion object {
        private const val TAG = "CdpProvider"
    }
}
