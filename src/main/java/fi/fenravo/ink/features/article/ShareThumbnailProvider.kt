package fi.fenravo.ink.features.article

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import app.connectivity.CoroutineScopes
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.LogTag

@Suppress("TooManyFunctions")
class ShareThumbnailProvider : ContentProvider() {
    /**
     * Keeps track of:
     * - the image URL being requested
     * - the future result calculated in a coroutine
     * - the latest time we knew this result to be needed at
     */
    private val cache = mutableMapOf<String, Pair<Deferred<CommonBitmap?>, Long>>()

    /**
     * Resolved lazily because the provider's context is not available at construction time.
     */
    private val imageLoader by lazy {
        EntryPointAccessors
            .fromApplication(context!!, ShareThumbnailProviderDependencies::class.java)
            .imageLoader()
    }
    private val scopes by lazy {
        EntryPointAccessors
            .fromApplication(context!!, ShareThumbnailProviderDependencies::class.java)
            .scopes()
    }

    override fun onCreate(): Boolean {
        return context?.applicationContext != null
    }

    /**
     * The MIME type is guessed from the text after the last dot of the image URL; no dot or an
     * unknown extension gives the generic binary type.
     */
    override fun getType(uri: Uri): String {
        return uri
            .getQueryParameter("imageUrl")
            ?.substringAfterLast('.')
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                MimeTypeMap
                    .getSingleton()
                    .getMimeTypeFromExtension(it)
            }
            ?: "application/octet-stream"
    }

    /**
     * Returns null when the URI has no imageUrl; otherwise the read end is returned at once while
     * a coroutine fills the write end.
     */
    override fun openFile(
        uri: Uri,
        mode: String
    ): ParcelFileDescriptor? = uri
        .getQueryParameter("imageUrl")
        ?.let { url ->
            LogTag.logInfo { "image requested from: $url" }

            // A reliable pipe lets the reader tell a write side that closed early from a complete
            // stream.
            val descriptors = ParcelFileDescriptor.createReliablePipe()
            val readDescriptor = descriptors[0]
            val writeDescriptor = descriptors[1]

            scopes.ioScope().launch {
                // Closing the write side through use ends the stream even when loading yields
                // null, so readers are never left waiting.
                ParcelFileDescriptor.AutoCloseOutputStream(writeDescriptor)
                    .use { outputStream ->
                        // Fetch the result, or start the job if none were running already
                        var resultPair = synchronized(cache) {
                            cache.getOrPut(url) {
                                // The load is started in the IO scope and shared by every request
                                // for the same URL; 0 marks it as not yet claimed by a request.
                                async { imageLoader.defaultLoad(url) } to 0L
                            }
                        }

                        // The time at which this result is needed
                        val thisTime = System.currentTimeMillis()

                        // The map is only touched while holding its lock, so requests for one URL
                        // share a single load.
                        if (resultPair.second < thisTime) {
                            // We now know the time at which we require the result
                            // and have taken ownership of it.
                            // Store it in the map indefinitely, so other files won't try to ask
                            // for it.
                            // It is not removed later, so the same image is given out for the
                            // same URL while this cache is alive.
                            resultPair = resultPair.first to thisTime
                            synchronized(cache) { cache[url] = resultPair }
                        }

                        resultPair.first.await()
                            ?.let {
                                it.writeTo(outputStream)
                            }
                    }
            }

            readDescriptor
        }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun insert(
        uri: Uri,
        values: ContentValues?
    ): Uri? {
        throw UnsupportedOperationException()
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        throw UnsupportedOperationException()
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ShareThumbnailProviderDependencies {
        fun scopes(): CoroutineScopes

        fun imageLoader(): ImageLoader
    }
}
