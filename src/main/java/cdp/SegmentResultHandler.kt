package cdp

import com.adobe.marketing.mobile.EdgeCallback
import com.adobe.marketing.mobile.EdgeEventHandle
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import logging.AppLogger

// Collects the CDP segment ids from the Edge response handles and resumes the pending send
internal class SegmentResultHandler(
    private val continuation: CancellableContinuation<Result<List<String>>>,
    private val cdpProvider: CdpProvider
) : EdgeCallback {
    override fun onComplete(handles: List<EdgeEventHandle>) {
        AppLogger.d("Event sent - Result segments: $handles")
        // Segments from every response handle are merged, so one send can yield ids from several
        // handles.
        val managedData = handles.flatMap { it.payload }
        val segmentData = managedData.filter { it["alias"] == "appCdpSegments" }
            .map { it["segments"] as List<Map<String, Any?>> }
            .flatten()
            // Extract the segment ids
            .mapNotNull { it["id"] as String? }

        val segmentResult = Result.success(segmentData)

        // Resumes with success even when no segment matched, giving an empty list.
        continuation.resume(segmentResult)
    }
}
