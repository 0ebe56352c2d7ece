// Stand-in for the e-paper editions SDK's entry class (fi.selbenix.editions.Editions) and the public
// types the app calls on it. No registry serves the SDK, and the sources hold only some of its
// internals: its catalog (fi.selbenix.editions.internal.provider, read through EditionProviderImpl)
// is in; its package downloader (internal.service.IssueDownloader) needs the reader library's issue
// processing (missing too). This one joins the catalog and does the rest the app asks of it against
// the app's backend (the string setting `backend_url`):
//   - the catalog of the organization [appId]: the SDK's CatalogDatabaseUpdater fetches the SQLite
//     catalog <backend>/editions/<appId>/catalog.sqlite3 (tables issues and meta) into
//     filesDir/editions/<appId>.sqlite3; the editions are looked up in it;
//   - the files of each edition's package: <backend>/editions/<appId>/files.json,
//     {"editions": [{"id", "files": [names]}]};
//   - an edition's download: each file from <backend>/editions/<appId>/<id>/<name> into
//     filesDir/editions/<id>/, a paid edition with the papers token the app hands over
//     (Authorization: Bearer); the edition counts as downloaded once all its files are there;
//   - covers fetched from coverUrl and kept in the SDK's cover cache (EditionsCoverCache), which answers
//     when the backend can't be reached; opening shows an edition whose files hold the reader's issue
//     metadata (issue.xml) in the e-paper reader (fi.selbenix.maggio), else hands its PDF to a viewer.
package fi.selbenix.editions

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import fi.selbenix.common.IntSize
import fi.selbenix.common.interfaces.Cancelable
import fi.selbenix.common.shared.TokenProvider
import fi.selbenix.common.utils.AndroidVersionUtils
import fi.selbenix.ads.AdManager
import fi.selbenix.common.coroutines.UrlAsyncFactory
import fi.selbenix.common.urldownload.URLDownloadQueue
import fi.selbenix.common.ExecutorPool
import fi.selbenix.editions.internal.EditionProviderImpl
import fi.selbenix.editions.internal.EditionsCoverCache
import fi.selbenix.editions.internal.KeepInCachePolicy
import fi.selbenix.editions.internal.provider.CatalogDatabase
import fi.selbenix.editions.internal.provider.CatalogDatabaseUpdater
import fi.selbenix.editions.internal.provider.EditionsDatabaseListProvider
import fi.selbenix.editions.internal.util.DataStorage
import fi.selbenix.common.StorageOption
import fi.selbenix.maggio.reader.IssueReadingActivity
import fi.selbenix.maggio.reader.LibraryIssue
import fi.selbenix.maggio.reader.Maggio
import fi.selbenix.maggio.reader.model.view.IssueViewModel
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.concurrent.thread
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The app's callbacks: the token was refused, or the download manager is ready for a feed update. */
interface FeedUpdater {
    fun onExpiredToken(editions: Editions)
    fun onDownloadManagerReady(editions: Editions)
}

/** Why an edition could not be opened. */
class OpenError(val message: String) {
    override fun toString() = "OpenError($message)"
}

enum class CoverError { INVALID_BOUNDING_BOX, NO_CACHED_COVER, CANCELED }

/** Why a download was refused: no token for a paid edition, the token gives no entitlement, or the network failed. */
sealed class DownloadInfoException(message: String) : Exception(message) {
    object NoToken : DownloadInfoException("facsimile_download_no_token")
    object NoEntitlements : DownloadInfoException("facsimile_download_no_entitlements")
    object Network : DownloadInfoException("facsimile_download_network_error")
}

/** The disk use of the downloaded editions; [callback] gets the bytes (0 when none are on disk). */
interface EditionsDiskUsageProvider {
    fun diskUsageByDownloadedEdition(editionId: UUID, callback: (Long) -> Unit)
    fun totalDiskUsageByDownloadedEditionsInBytes(callback: (Long) -> Unit)
}

interface TalviZoProvider {
    /** Fetches the cover of [edition] for a box of [boundingBoxSize]; [completion] runs on a background thread. */
    fun coverBitmapForEdition(
        edition: Edition,
        boundingBoxSize: IntSize,
        completion: (bitmap: Bitmap?, coverError: CoverError?) -> Unit,
    ): Cancelable
}

interface EditionPresenter {
    fun openEdition(edition: Edition, activity: Activity, completion: (OpenError?) -> Unit)
}

class Editions(
    private val appId: String,
    private val tokenProvider: TokenProvider,
    private val feedUpdater: FeedUpdater,
    private val application: Application,
) {
    private val root = DataStorage.issuesCacheDir(application, StorageOption.INTERNAL)!!
    private val filesFile = File(root, "files.json")

    /** The files of each edition's package. */
    @Volatile
    private var files: Map<UUID, List<String>> = emptyMap()

    private val backendUrl: String
        get() {
            val id = application.resources.getIdentifier("backend_url", "string", application.packageName)
            return application.getString(id).trimEnd('/') + "/editions/$appId"
        }

    private val catalogDatabase = CatalogDatabase(listOf(appId), root.path, Mutex())

    private val catalog = EditionsDatabaseListProvider(
        catalogDatabase,
        CatalogDatabaseUpdater(
            mapOf(appId to "$backendUrl/catalog.sqlite3"),
            UrlAsyncFactory(URLDownloadQueue("fi.selbenix.editions.catalog", application)),
            catalogDatabase,
        ),
    )

    /** Looks editions up in the catalog. */
    val editionProvider: EditionProvider = EditionProviderImpl(catalog)

    /**
     * Opens the catalog kept from the last update, so that known editions resolve offline. Before the
     * first update there is none: opening would attach an empty file, whose missing meta table the update reads.
     */
    suspend fun initialize() {
        val kept = withContext(Dispatchers.IO) {
            root.mkdirs()
            if (filesFile.isFile) files = parseFiles(filesFile.readText())
            File(root, "$appId.sqlite3").isFile
        }
        if (kept) withContext(Dispatchers.Main.immediate) { catalog.open() }
    }

    /** Updates the catalog from the backend, then the editions' file lists; fails with the network's error. */
    suspend fun update() {
        catalog.update().await()
        withContext(Dispatchers.IO) {
            val text = get(URL("$backendUrl/files.json"), null).use { it.inputStream.bufferedReader().readText() }
            files = parseFiles(text)
            root.mkdirs()
            filesFile.writeText(text)
        }
    }

    /** The catalog's edition [id]; the lookup calls back on the main thread. */
    suspend fun getEdition(id: UUID): Edition? = suspendCoroutine { continuation ->
        editionProvider.edition(id) { continuation.resume(it) }
    }

    fun getDownloadedEditionsProvider() = downloadedEditions

    fun getEditionPresenter(): EditionPresenter = presenter

    fun getTalviZoProvider(): TalviZoProvider = covers

    /** The folder the files of edition [id] are downloaded into. */
    fun editionDirectory(id: UUID) = File(root, id.toString())

    /**
     * Downloads the files of edition [id], reporting the share done (0..1) to [progress]. A paid
     * edition asks the app for a token first.
     */
    suspend fun download(id: UUID, progress: suspend (Float) -> Unit) {
        val edition = getEdition(id) ?: throw IllegalArgumentException("Edition $id is not in the catalog")
        val names = files[id] ?: throw IllegalArgumentException("Edition $id has no files")
        val token = if (edition.isFree) null else requestToken(id) ?: throw DownloadInfoException.NoToken
        val dir = editionDirectory(id).apply { mkdirs() }
        names.forEachIndexed { index, name ->
            withContext(Dispatchers.IO) {
                val connection = try {
                    get(URL("$backendUrl/$id/$name"), token)
                } catch (e: DownloadInfoException) {
                    if (e == DownloadInfoException.NoEntitlements && token != null) feedUpdater.onExpiredToken(this@Editions)
                    throw e
                }
                val part = File(dir, "$name.part")
                connection.use {
                    val length = it.contentLengthLong
                    it.inputStream.use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var done = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                if (length > 0) progress((index + done.toFloat() / length) / names.size)
                            }
                        }
                    }
                }
                if (!part.renameTo(File(dir, name))) throw IOException("Could not store $name of edition $id")
            }
            progress((index + 1f) / names.size)
        }
        // Written whole before it is moved in: a reader never sees the mark without its date.
        val mark = File(dir, "$DOWNLOADED_MARK.part").apply { writeText(System.currentTimeMillis().toString()) }
        if (!mark.renameTo(File(dir, DOWNLOADED_MARK))) throw IOException("Could not mark edition $id downloaded")
    }

    private suspend fun requestToken(id: UUID): String? {
        val token = CompletableDeferred<String?>()
        tokenProvider.request(TokenProvider.RequestReason.NoEntitlements(id)) { token.complete(it) }
        return token.await()
    }

    /** Opens [url]; 401/403 is a refused entitlement, other failures are network errors. */
    private fun get(url: URL, token: String?): HttpURLConnection {
        val connection = url.openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        val code = try {
            connection.responseCode
        } catch (e: IOException) {
            connection.disconnect()
            throw DownloadInfoException.Network
        }
        if (code == HttpURLConnection.HTTP_OK) return connection
        connection.disconnect()
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
            throw DownloadInfoException.NoEntitlements
        }
        throw IOException("HTTP $code from $url")
    }

    private inline fun <T> HttpURLConnection.use(block: (HttpURLConnection) -> T): T =
        try { block(this) } finally { disconnect() }

    private fun parseFiles(text: String): Map<UUID, List<String>> {
        val list = JSONObject(text).getJSONArray("editions")
        return (0 until list.length()).map { list.getJSONObject(it) }.associate { json ->
            val names = json.getJSONArray("files")
            UUID.fromString(json.getString("id")) to (0 until names.length()).map(names::getString)
        }
    }

    /** The downloaded editions: those whose folder holds the mark written after the last file. */
    private val downloadedEditions = DownloadedEditions()

    inner class DownloadedEditions {
        fun downloadedEditions(): List<DownloadedEdition> =
            root.listFiles().orEmpty().mapNotNull { dir ->
                val mark = File(dir, DOWNLOADED_MARK)
                val id = runCatching { UUID.fromString(dir.name) }.getOrNull()
                if (id == null || !mark.isFile) null else DownloadedEdition(id, Date(mark.readText().trim().toLong()))
            }

        suspend fun deleteEdition(id: UUID) {
            withContext(Dispatchers.IO) { editionDirectory(id).deleteRecursively() }
        }
    }

    private val presenter = object : EditionPresenter {
        override fun openEdition(edition: Edition, activity: Activity, completion: (OpenError?) -> Unit) {
            val dir = editionDirectory(edition.id)
            if (File(dir, DOWNLOADED_MARK).isFile && File(dir, LibraryIssue.METADATA_FILE_NAME).isFile) {
                return openInReader(edition, dir, activity, completion)
            }
            val pdf = files[edition.id]?.firstOrNull { it.endsWith(".pdf") }?.let { File(dir, it) }
            if (!File(dir, DOWNLOADED_MARK).isFile || pdf == null || !pdf.isFile) {
                return completion(OpenError("edition ${edition.id} is not downloaded"))
            }
            val opened = runCatching {
                activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"))
            }
            completion(opened.exceptionOrNull()?.let { OpenError(it.toString()) })
        }
    }

    /** Loads the issue in the reader (configured on first use, with the ad SDK's manager) and opens it. */
    private fun openInReader(edition: Edition, dir: File, activity: Activity, completion: (OpenError?) -> Unit) {
        if (!Maggio.isInstanceConfigured()) {
            Maggio.configureInstance(AdManager.create(application, appId), AndroidVersionUtils.display(activity), application)
        }
        Maggio.getInstance().loadLibraryIssue(edition.id.toString(), dir, object : Maggio.LibraryIssueAdditionListener {
            override fun onLoadedLibraryIssue(maggio: Maggio, libraryIssue: LibraryIssue, basePath: File) {
                val id = maggio.insertNewPresentationInfo(Maggio.IssuePresentationInfo(IssueViewModel(libraryIssue.issue)))
                activity.startActivity(
                    Intent(activity, IssueReadingActivity::class.java)
                        .putExtra(Maggio.MAGGIO_READER_ISSUE_PRESENTATION_IDENTIFIER_KEY, id)
                        .putExtra(Maggio.ANALYTICS_PRODUCT_TAG, edition.productTag),
                )
                completion(null)
            }

            override fun onFailedLoadingLibraryIssue(maggio: Maggio, issueID: String, basePath: File, exception: Exception?) =
                completion(OpenError(exception.toString()))
        })
    }

    /** The SDK's cover cache (EditionsCoverCache), in the app's cache folder; it keeps no cover past its size cap. */
    private val coverCache by lazy {
        EditionsCoverCache(File(application.cacheDir, "edition-covers"), ExecutorPool.fsExecutor, object : KeepInCachePolicy {
            override fun prepare() {}
            override fun keepInCache(id: UUID) = false
        })
    }

    private val covers = object : TalviZoProvider {
        override fun coverBitmapForEdition(
            edition: Edition,
            boundingBoxSize: IntSize,
            completion: (bitmap: Bitmap?, coverError: CoverError?) -> Unit,
        ): Cancelable {
            if (boundingBoxSize.width <= 0 || boundingBoxSize.height <= 0) {
                completion(null, CoverError.INVALID_BOUNDING_BOX)
                return Cancelable {}
            }
            val canceled = AtomicBoolean(false)
            thread(name = "edition-cover") {
                // A fetched cover is kept in the SDK's cover cache, which answers when the fetch fails.
                val bitmap = runCatching {
                    val url = URL(URL(backendUrl + "/"), edition.coverUrl)
                    val bytes = get(url, null).use { it.inputStream.readBytes() }
                    coverCache.saveCoverForEdition(edition.id, bytes)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }.getOrNull() ?: coverCache.coverForEdition(edition.id)
                when {
                    canceled.get() -> completion(null, CoverError.CANCELED)
                    bitmap == null -> completion(null, CoverError.NO_CACHED_COVER)
                    else -> completion(bitmap, null)
                }
            }
            return Cancelable { canceled.set(true) }
        }
    }

    private companion object {
        const val DOWNLOADED_MARK = ".downloaded"
    }
}
