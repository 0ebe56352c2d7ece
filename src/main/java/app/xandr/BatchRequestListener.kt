package app.xandr

import com.appnexus.opensdk.MultiAdRequestListener
import com.appnexus.opensdk.ResultCode

/** A batch's multi-ad request listener: [onCompleted] when its auction is done, [onFailed] when it failed. */
class BatchRequestListener(
    private val onCompleted: () -> Unit,
    private val onFailed: () -> Unit,
) : MultiAdRequestListener {
    override fun onMultiAdRequestCompleted() = onCompleted()

    override fun onMultiAdRequestFailed(code: ResultCode) = onFailed()
}
