/*
 * Tests the e-paper manager and its download worker end to end under Robolectric, against the stub
 * backend. The manager and its papers-token provider are built by hand, and the factory makes the
 * download worker whatever class name is asked for. WorkManager runs its tasks on a synchronous
 * executor, while the editions library calls back on the main looper. The helpers therefore run
 * suspending calls on a background thread, or poll WorkManager, and keep idling the main looper
 * until the call or the work ends. The tests cover downloads that succeed and fail, notifications,
 * retention, catalog lookups, opening errors, covers and deletion.
 */
package fi.fenravo.ink.libs.facsimileprovider.workers

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.cache.BoundedCache
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.facsimile2.EventTrackerHolder
import app.flow.continuation.PapersTokenRepository
import app.network.NetworkMonitor
import app.sync.RepositoryLoader
import backend.StubBackend
import facsimile.FacsimileDownloadCall
import facsimile.FacsimileEditionsManager
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import java.util.concurrent.CompletableFuture
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The e-paper download job: the manager enqueues the worker, which downloads the edition from the backend. */
@RunWith(RobolectricTestRunner::class)
class DownloadRichieFacsimileWorkerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The stub is only built here: start() starts it for each test, and stop() and some tests stop
     * it.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    private val dispatchers = AppDispatchers()
    private val apiConfig = ApiConfig(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {})
    /**
     * With expectSuccess, a non-2xx response throws instead of being returned. JSON content
     * negotiation lets response bodies be decoded into models.
     */
    private val http = HttpClient(OkHttp) { expectSuccess = true; install(ContentNegotiation) { json() } }

    // As the graph builds it (AppModule.provideTrackingClient, providePapersTokenProvider).
    private val papersTokens = papers.PapersTokenProvider(
        RepositoryLoader(
            PapersTokenRepository(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()), apiConfig, http, BoundedCache(1)),
            dispatchers,
        ),
    )
    /**
     * The manager's scope has a SupervisorJob, so one failed child coroutine does not cancel the
     * others.
     */
    private val manager = FacsimileEditionsManager(
        context, dispatchers.io, CoroutineScope(SupervisorJob()), EventTrackerHolder { }, papersTokens,
    )

    // As app.di2.WorkerFactory builds worker 0.
    private val workerFactory = object : WorkerFactory() {
        // Every class name gives a DownloadRichieFacsimileWorker, including the request with no
        // input enqueued in unknownEditionAndMissingInputFail.
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker =
            DownloadRichieFacsimileWorker(appContext, workerParameters, apiConfig.apiUrl(), manager)
    }

    @Before fun start() {
        // SynchronousExecutor runs each WorkManager task on the thread that submits it, instead of
        // on a pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).setWorkerFactory(workerFactory).build(),
        )
        // The permission is granted for every test so a finished download can post its
        // notification; one test denies it again.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        backend.start()
        // initialize suspends and may wait on main-looper callbacks, so it goes through onWorker
        // like the other manager calls.
        onWorker { manager.initialize() }
    }

    @After fun stop() {
        backend.stop()
        http.close()
    }

    /** Runs [block] off the main thread, idling the main looper (where the editions SDK calls back) until it ends. */
    private fun <T> onWorker(block: suspend () -> T): T {
        // supplyAsync runs the block on the common pool, leaving the test thread free to pump the
        // main looper.
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        // Callbacks can be posted after any single idle, so the loop idles every 5 ms until the
        // future is done.
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // If the block threw, get rethrows it wrapped in an ExecutionException, which fails the
        // test.
        return result.get()
    }

    /**
     * Returns the one unique work named by uuid once it has finished, or its latest state after 20
     * seconds. A stuck download therefore fails an assertion instead of hanging the test.
     */
    private fun download(uuid: String): WorkInfo {
        manager.downloadFacsimile(uuid)
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // single() also fails unless exactly one work exists under that name.
            val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uuid).get().single()
            if (info.state.isFinished || System.currentTimeMillis() > deadline) return info
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test fun freeEditionIsDownloadedAndAnnounced() {
        val uuid = "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61"
        val info = download(uuid)

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals(uuid, info.outputData.getString("facsimile_uuid"))
        // The output names the downloaded edition's folder.
        assertEquals("file://${context.getFacsimileDirectory(uuid)}/", info.outputData.getString(EXTRA_FACSIMILE_PATH))
        // The work's tags include the uuid behind a fixed prefix.
        assertTrue(info.tags.contains("TAG_PREFIX_FID->$uuid"))
        val pdf = File(context.getFacsimileDirectory(uuid), M1S_IMPL_EDITION_PDF_NAME)
        // The saved PDF must have the same content as the stub's edition file for this uuid.
        assertEquals(File("stubs/backend/data/editions/fi.fenravo/$uuid/edition.pdf").readText(), pdf.readText())
        assertTrue(manager.isDownloaded(uuid))
        assertTrue(runBlocking { manager.areEditionFilesDownloaded(uuid) })
        val downloaded = onWorker { manager.getDownloadedEditions() }.single()
        assertEquals("Sunday 13 December", downloaded.title)
        assertEquals("Ink Daily", downloaded.productName)
        // Ongoing notifications are filtered out, so only the finished download's notice is
        // counted.
        val finished = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.flags and Notification.FLAG_ONGOING_EVENT == 0 }
        assertEquals(listOf("Ink Daily - Sunday 13 December"), finished.map { shadowOf(it).contentTitle })
        // It shows the edition's cover.
        assertTrue(finished.single().getLargeIcon() != null)

        // Asking again for a downloaded edition enqueues nothing new (the finished work stays the only one).
        manager.downloadFacsimile(uuid)
        // Comparing ids, not just the count, shows the finished work was kept and not replaced by
        // a new request.
        assertEquals(listOf(info.id), WorkManager.getInstance(context).getWorkInfosForUniqueWork(uuid).get().map { it.id })
    }

    @Test fun withoutTheNotificationPermissionTheDownloadIsNotAnnounced() {
        // This denies the permission granted in start(). The download still succeeds but posts no
        // finished notification.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(WorkInfo.State.SUCCEEDED, download("3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61").state)
        val finished = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.flags and Notification.FLAG_ONGOING_EVENT == 0 }
        assertEquals(0, finished.size)
    }

    @Test fun paidEditionWithoutPapersTokenFails() {
        // Offline here, so the papers token can't be had: the download is refused before any file.
        val uuid = "8a0c2d4e-6f81-4a3b-b5c7-d9e1f2a3b4c5"
        val info = download(uuid)

        assertEquals(WorkInfo.State.FAILED, info.state)
        // The failure reason comes back in the work's output data under error_message.
        assertEquals("facsimile_download_no_token", info.outputData.getString("error_message"))
        assertFalse(manager.isDownloaded(uuid))
    }

    @Test fun unknownEditionAndMissingInputFail() {
        // An edition the stub has no data for fails without any error_message, unlike the two
        // other failures in this file.
        val unknown = download("00000000-0000-4000-8000-000000000000")
        assertEquals(WorkInfo.State.FAILED, unknown.state)
        assertEquals(null, unknown.outputData.getString("error_message"))

        // A download with no edition in its input data.
        val request = androidx.work.OneTimeWorkRequestBuilder<DownloadRichieFacsimileWorker>().build()
        // Enqueued directly instead of through the manager, so the request has no input data and
        // no unique name.
        WorkManager.getInstance(context).enqueue(request).result.get()
        var info = WorkManager.getInstance(context).getWorkInfoById(request.id).get()!!
        val deadline = System.currentTimeMillis() + 20_000
        // Polled by id because this request has no unique name to look up.
        while (!info.state.isFinished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            info = WorkManager.getInstance(context).getWorkInfoById(request.id).get()!!
        }
        assertEquals(WorkInfo.State.FAILED, info.state)
        assertEquals("facsimile_download_no_data_error", info.outputData.getString("error_message"))
    }

    @Test fun openingAnEditionDeletesExpiredDownloads() {
        val uuid = "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61"
        download(uuid)
        // A separate scope is used so onWorker can join its children after each open, and
        // isDownloaded sees the finished deletion.
        val scope = CoroutineScope(SupervisorJob())
        fun openWithRetention(millis: Long) {
            FacsimileDownloadCall(manager, millis, scope).onEditionOpened(uuid)
            onWorker { scope.coroutineContext.job.children.toList().joinAll() }
        }

        // About ten years of retention keeps the edition.
        openWithRetention(3650.days.inWholeMilliseconds)
        assertTrue(manager.isDownloaded(uuid))
        // Judged by its publish date (13 December), not by the download just made.
        openWithRetention(1.days.inWholeMilliseconds)
        assertFalse(manager.isDownloaded(uuid))
    }

    @Test fun theCatalogQualifiesAnotherProductsTagAndReadsItsFlag() {
        // The paid edition's product is not its organization's own: its tag is "org/product".
        val info = onWorker { manager.getEditionInfo("8a0c2d4e-6f81-4a3b-b5c7-d9e1f2a3b4c5") }!!
        assertEquals("Weekend supplement", info.title)
        assertEquals("ink/ink-plus", info.productTag)
        assertFalse(info.isFree)
        assertEquals("ink", onWorker { manager.getEditionInfo("3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61") }!!.productTag)
        assertEquals(null, onWorker { manager.getEditionInfo("00000000-0000-4000-8000-000000000000") })

        // Started again offline (the catalog's update fails), the manager keeps the catalog it has.
        backend.stop()
        // Initialising again with the backend stopped must keep the catalog loaded in start().
        onWorker { manager.initialize() }
        assertEquals("Weekend supplement", onWorker { manager.getEditionInfo("8a0c2d4e-6f81-4a3b-b5c7-d9e1f2a3b4c5") }?.title)
    }

    @Test fun openingAnEditionNotDownloadedReportsTheSdksError() {
        val uuid = "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61"
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val errors = mutableListOf<Any?>()
        // openEdition2 reports failures through its callback, and exactly one error is expected
        // for an edition this test never downloaded.
        onWorker { manager.openEdition2(activity, uuid) { errors += it } }

        val error = errors.single() as facsimile.FacsimileError
        assertEquals("Edition $uuid couldn't be opened. error OpenError(edition $uuid is not downloaded)", error.message)
    }

    @Test fun anEditionsCoverComesFromTheBackendThenFromTheSdksCoverCache() {
        val uuid = "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61"
        // This first lookup runs while the stub backend is up, so the cover comes from there.
        val cover = onWorker { manager.getCoverBitmapOrNull(uuid) }!!
        assertEquals(30 to 40, cover.width to cover.height)
        // Coil draws a download's cover (facsimile-image://<uuid>) through the fetcher the graph registers.
        val fetched = onWorker {
            facsimile.FacsimileFetcherFactory(manager).create(android.net.Uri.parse("facsimile-image://$uuid"), coil.request.Options(context), coil.ImageLoader(context))!!.fetch()
        }
        assertEquals(30 to 40, ((fetched as coil.fetch.DrawableResult).drawable as android.graphics.drawable.BitmapDrawable).bitmap.let { it.width to it.height })
        // With no size in its Options, the fetch returns the cover unsampled.
        assertFalse(fetched.isSampled)
        // Asked below its catalog size (300x400), the cover is marked as sampled for coil.
        val sized = onWorker {
            facsimile.FacsimileFetcherFactory(manager).create(android.net.Uri.parse("facsimile-image://$uuid"), coil.request.Options(context, size = coil.size.Size(30, 40)), coil.ImageLoader(context))!!.fetch()
        }
        assertTrue((sized as coil.fetch.DrawableResult).isSampled)

        // Offline, the cover the SDK kept answers.
        backend.stop()
        // Getting the same 30x40 bitmap offline shows the cover came from the library's cache
        // filled by the earlier lookups.
        val cached = onWorker { manager.getCoverBitmapOrNull(uuid) }!!
        assertEquals(30 to 40, cached.width to cached.height)
    }

    @Test fun deletingAnEditionRemovesItsDownload() {
        val uuid = "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61"
        download(uuid)
        assertTrue(manager.isDownloaded(uuid))

        // deleteDownload returns a Result that must be a success, and the downloaded list must
        // then be empty.
        assertTrue(onWorker { manager.deleteDownload(uuid) }.isSuccess)
        assertFalse(manager.isDownloaded(uuid))
        assertEquals(emptyList<Any>(), onWorker { manager.getDownloadedEditions() })
    }
}
