package app.facsimile2

import android.app.Activity
import logging.AppLogger
import app.model.subscription.UserProfile
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days

// Coroutine class that checks the entitlement, starts the download and schedules the next request date
class FacsimileDownloadCoroutine(
    private val viewModel: FacsimileViewModel2,
    private val uuid: String,
    private val activity: Activity?,
    private val openOnDownload: Boolean,
    private val shouldRedownload: Function0<Boolean>
) {
    suspend fun run() {

    // A null facsimile makes isFree and productTag null, so the download is refused unless the
    // user profile lists a null tag.
    val facsimile = viewModel.downloadUseCase.getFacsimile(uuid)
    val isFacsimileFree: Boolean? = facsimile?.isFree
    val productTag: String? = facsimile?.productTag
    val userProfile: UserProfile? = viewModel.accountConfig?.userProfile
    val hasEntitlement = userProfile?.facsimilePermissions?.contains(productTag) ?: false

    // An existing download short-circuits everything, including entitlement and scheduling.
    // Without an activity nothing is opened, but the method still returns.
    if (viewModel.downloadUseCase.isDownloaded(uuid)) {
        activity?.let {
            AppLogger.log("%s", "Already downloaded! Opening $uuid")
            viewModel.openFacsimile(it, uuid)
        }
        return
    } else if (isFacsimileFree == true || hasEntitlement) {
        // An entitlement is required unless the facsimile is known to be free
        AppLogger.log("%s", "Download facsimile $uuid")
        if (openOnDownload) {
            // pendingUuid is recorded before the request-date check, so it is still set when that
            // check deletes the download and returns.
            viewModel.pendingUuid = uuid
        }

        val service = viewModel.lazyScope.value
        val requestDate = service.getRequestDate()
        // If now is still before the allowed request date, the local copy is deleted and no new
        // schedule is written.
        if (viewModel.requestPolicy.clock.now().compareTo(requestDate) < 0) {
            viewModel.downloadUseCase.delete(uuid)
            return
        } else if (shouldRedownload.invoke()) {
            viewModel.downloadUseCase.delete(uuid)
        }

        val firstRequest = viewModel.lazyScope.value.getFirstRequestDate()
        val now = Clock.System.now()
        // Ranges are half-open, so an age such as 6.5 days falls to the 7-day interval.
        // Example: an age of 10 days gives a next request 30 days from now.
        val age = now - firstRequest
        // The interval to the next request grows with the time since the first one
        val delta = when (age) {
            in (0.days..<7.days) -> 7.days
            in (7.days..<30.days) -> 30.days
            in (30.days..<90.days) -> 90.days
            in (90.days..<180.days) -> 180.days
            else -> 365.days
        }
        viewModel.lazyScope.value.scheduleNext(now + delta)
    } else {
        // A facsimile that is not free and has no matching permission is shown rather than
        // downloaded.
        AppLogger.log("%s", "Missing entitlement for $uuid")
        viewModel.showFacsimile(uuid)
    }

}
}
