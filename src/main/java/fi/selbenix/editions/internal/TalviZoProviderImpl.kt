/*
 * Serves edition covers, either as bitmaps or as raw bytes, scaled to fit a requested size. Each
 * request builds a size-specific cover URL and samples connectivity once to choose offline mode.
 * It then asks CoverProvider, which is backed by a disk cache, for the cover and delivers the
 * outcome to a completion callback on the UI scheduler. Every accepted request returns a
 * Cancelable that disposes its subscription. Sizes with a non-positive width or height fail at
 * once with INVALID_BOUNDING_BOX.
 */
package fi.selbenix.editions.internal

import android.content.Context
import android.graphics.Bitmap
import fi.selbenix.common.ExecutorPool
import fi.selbenix.common.IntSize
import fi.selbenix.common.StorageOption
import fi.selbenix.common.interfaces.Cancelable
import fi.selbenix.common.interfaces.IUrlDownloadQueue
import fi.selbenix.common.rx.UiScheduler
import fi.selbenix.common.rx.subscribeBy
import fi.selbenix.common.ui.ScaledImageUrlProvider
import fi.selbenix.editions.CoverError
import fi.selbenix.editions.Edition
import fi.selbenix.editions.TalviZoProvider
import fi.selbenix.editions.internal.util.DataStorage
import fi.selbenix.rxjava.disposables.Disposable
import java.net.URL

internal class TalviZoProviderImpl(
    private val downloadQueue: IUrlDownloadQueue,
    context: Context,
    private val isInternetConnectionAvailableProvider: () -> Boolean,
    keepInCachePolicy: KeepInCachePolicy
) : TalviZoProvider {

    /**
     * Cover cache kept in internal storage, with file work run on the shared filesystem executor
     * and retention decided by keepInCachePolicy; coverProvider reads and writes through this same
     * instance.
     */
    private val cache = EditionsCoverCache(
        DataStorage.editionsCoverCacheDir(context, StorageOption.INTERNAL),
        ExecutorPool.fsExecutor,
        keepInCachePolicy
    )

    /**
     * Internal rather than private so other code in the module can reach the same provider and its
     * cache.
     */
    internal val coverProvider = CoverProvider(
        cache,
        ExecutorPool.fsExecutor,
        ExecutorPool.cpuExecutor,
        downloadQueue
    )

    private fun coverUrlForEdition(edition: Edition, boundingBoxSize: IntSize): URL {
        // Scale factor 1 in FIT mode, so the URL differs per bounding box and each size is fetched
        // and cached under its own URL.
        val scaledImageUrl = ScaledImageUrlProvider.scaledImageUrl(
            edition.coverUrl,
            boundingBoxSize,
            1,
            ScaledImageUrlProvider.ScaledImageMode.FIT
        )
        return URL(scaledImageUrl)
    }

    override fun coverBitmapForEdition(edition: Edition, boundingBoxSize: IntSize, completion: (bitmap: Bitmap?, coverError: CoverError?) -> Unit): Cancelable {
        // Built before the size check, so the URL is formed even when the box is later rejected.
        val coverUrl = coverUrlForEdition(edition, boundingBoxSize)

        return if (boundingBoxSize.width > 0 && boundingBoxSize.height > 0) {

            // Connectivity is read once per request; a connection change while the cover loads
            // does not switch modes.
            val isOffLastState = !isInternetConnectionAvailableProvider()

            val cancelable = object : Cancelable {
                // Read by the UI-scheduler callbacks to turn a late result into CANCELED.
                var didCancel: Boolean = false
                private var disposable: Disposable? = null

                // Disposing stops further delivery; the flag covers any callback that still runs
                // afterwards, which then reports CANCELED instead of a result.
                override fun cancel() {
                    disposable?.dispose()
                    disposable = null
                    didCancel = true
                }

                // Stores the subscription in disposable, so it must run on the constructed object
                // before cancel can dispose anything.
                fun getCover(edition: Edition, url: URL, boundingBoxSize: IntSize, offline: Boolean) {
                    disposable = coverProvider.getCover(
                        edition.id,
                        url,
                        boundingBoxSize,
                        offline
                    ).observeOn(UiScheduler.scheduler).subscribeBy(
                        onError = {
                            if (!didCancel) {
                                // Every failure, whatever its cause, is reported as
                                // NO_CACHED_COVER.
                                completion.invoke(null, CoverError.NO_CACHED_COVER)
                            } else {
                                completion.invoke(null, CoverError.CANCELED)
                            }
                        },
                        onSuccess = { bitmap ->
                            if (!didCancel) {
                                completion.invoke(bitmap, null)
                            } else {
                                completion.invoke(null, CoverError.CANCELED)
                            }
                        }
                    )
                }

                override fun isCanceled(): Boolean {
                    return didCancel
                }
            }
            cancelable.getCover(edition, coverUrl, boundingBoxSize, isOffLastState)
            cancelable
        } else {
            // Completion runs synchronously on the caller's thread, before this method returns.
            completion.invoke(null, CoverError.INVALID_BOUNDING_BOX)
            ErrorCancelable()
        }
    }

    /**
     * The bytes path passes no size to CoverProvider; targetSize only shapes the requested URL.
     */
    override fun coverBytesForEdition(edition: Edition, targetSize: IntSize, completion: (data: ByteArray?, coverError: CoverError?) -> Unit): Cancelable {
        return if (targetSize.width > 0 && targetSize.height > 0) {
            val coverUrl = coverUrlForEdition(edition, targetSize)
            // As in the bitmap path, offline mode is fixed at request time.
            val isOffLastState = !isInternetConnectionAvailableProvider()

            val cancelable = object : Cancelable {
                var didCancel: Boolean = false
                private var disposable: Disposable? = null

                override fun cancel() {
                    disposable?.dispose()
                    disposable = null
                    didCancel = true
                }

                // Same cancel handling as the bitmap request, but the call has no bounding-box
                // argument.
                fun getCover(edition: Edition, url: URL, offline: Boolean) {
                    disposable = coverProvider.getCoverBytes(
                        edition.id,
                        url,
                        offline
                    ).observeOn(UiScheduler.scheduler).subscribeBy(
                        onError = {
                            if (!didCancel) {
                                // Any error again maps to NO_CACHED_COVER unless the request was
                                // canceled.
                                completion.invoke(null, CoverError.NO_CACHED_COVER)
                            } else {
                                completion.invoke(null, CoverError.CANCELED)
                            }
                        },
                        onSuccess = { bytes ->
                            if (!didCancel) {
                                completion.invoke(bytes, null)
                            } else {
                                completion.invoke(null, CoverError.CANCELED)
                            }
                        }
                    )
                }

                override fun isCanceled(): Boolean {
                    return didCancel
                }
            }
            cancelable.getCover(edition, coverUrl, isOffLastState)
            cancelable
        } else {
            // An invalid target size is reported synchronously, and no fetch or cache access
            // happens.
            completion.invoke(null, CoverError.INVALID_BOUNDING_BOX)
            ErrorCancelable()
        }
    }
}
