package app.banner

import ads.banner.BannerAdViewWrapper
import android.content.Context
import com.appnexus.opensdk.ANMultiAdRequest
import kotlinx.coroutines.Job

/** Where a batch of ads is: made, its request being built, loading, or loaded. */
enum class BatchState { Uninitialized, Initialized, Loading, Loaded }

/** A batch's multi-ad request ([multiAdRequest]) and the context it was made in ([context]). */
class BatchRequest(val context: Context, val multiAdRequest: ANMultiAdRequest) {
    /** The batch's ad views. */
    fun adViews(): List<BannerAdViewWrapper> = multiAdRequest.adUnits.filterIsInstance<BannerAdViewWrapper>()
}

/** One batch of the factory: its request, its state, the job that clears it after the timeout, and its place in the feed. */
data class BatchInfo(
    val request: BatchRequest,
    val state: BatchState,
    val clearJob: Job?,
    val batchIndex: Int,
)
