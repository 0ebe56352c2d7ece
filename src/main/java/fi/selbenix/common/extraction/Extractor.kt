package fi.selbenix.common.extraction

import fi.selbenix.common.Log
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Unpacks an archive read from a stream, file by file, into a [FileReceiver]. The listener decides
 * which files are written, hears of each one written and of the end: a failure is reported to it
 * and thrown on.
 */
abstract class Extractor {
    interface Listener {
        fun onExtractedFile(relativeFilePath: String)
        fun shouldExtractFile(relativeFilePath: String, previousFileSize: Long): Boolean
        fun onComplete(extractor: Extractor, success: Boolean)
    }

    /** Where extracted files go. */
    fun interface FileReceiver {
        fun openFile(relativeFilePath: String): OutputStream
    }

    /** Writes each file under [directory], making the folders it needs. */
    class FileSystemFileReceiver(private val directory: File) : FileReceiver {
        override fun openFile(relativeFilePath: String): OutputStream {
            val root = directory.canonicalFile
            val file = File(root, relativeFilePath).canonicalFile
            if (!file.path.startsWith(root.path + File.separator)) {
                throw IOException("Entry outside target folder: $relativeFilePath")
            }
            return file.also { it.parentFile?.mkdirs() }.outputStream()
        }
    }

    var listener: Listener? = null

    fun extract(input: InputStream, receiver: FileReceiver) {
        try {
            extractEntries(input, receiver)
        } catch (e: Exception) {
            Log.error("Extraction failed", e)
            listener?.onComplete(this, false)
            throw e
        }
        listener?.onComplete(this, true)
    }

    /** Reads the archive's files in order, handing each to [extractEntry]. */
    protected abstract fun extractEntries(input: InputStream, receiver: FileReceiver)

    /** Writes one file of [size] bytes read from [data], unless the listener declines it. */
    protected fun extractEntry(name: String, size: Long, data: InputStream, receiver: FileReceiver) {
        if (listener?.shouldExtractFile(name, size) == false) return
        receiver.openFile(name).use { data.copyTo(it) }
        listener?.onExtractedFile(name)
    }
}
