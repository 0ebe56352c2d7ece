package app.banner

import ads.banner.BannerAdViewWrapper
import android.content.Context
import com.appnexus.opensdk.ANMultiAdRequest
import kotlinx.coroutines.Job

/** Where a batch of ads is: made, its request being built, loading, or loaded. */
enum class BatchState { Uninitialized, Initialized, Loading, Loaded }

/** A batch's multi-ad request ([c]) and the context it was made in ([b]). */
class BatchRequest(val b: Context, val c: ANMultiAdRequest) {
    /** The batch's ad views. */
    fun m(): List<BannerAdViewWrapper> = c.adUnits.filterIsInstance<BannerAdViewWrapper>()
}

/** One batch of the factory: its request, its state, the job that clears it after the timeout, and its place in the feed. */
data class BatchInfo(
    val request: BatchRequest,
    val state: BatchState,
    val clearJob: Job?,
    val batchIndex: Int,
)
