/*
 * Stores edition cover images as files in one folder, each named by the lowercase edition UUID,
 * and reads them back as raw bytes, decoded bitmaps or just their dimensions. Creating the cache
 * starts a purge on the file-system executor. The purge removes the least recently modified
 * covers, skipping any the keep policy protects, until the folder fits under the size limit. A
 * null folder makes every read return null and every save do nothing.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.Helpers
import fi.selbenix.common.IntSize
import fi.selbenix.common.Log
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executor

internal class EditionsCoverCache(
    cacheFolder: File?,
    private val fsExecutor: Executor,
    private val keepInCachePolicy: KeepInCachePolicy
) {
    /**
     * Null disables caching; each public method checks it first.
     */
    private val cacheFolder: File?
    private val maxSize: Int

    init {
        this.cacheFolder = cacheFolder
        // The limit is 100 MiB, that is 104,857,600 bytes, and is compared against the summed
        // lengths of all files in the folder.
        maxSize = 100 * 1024 * 1024
        purge()
    }

    private fun purge() {
        val cacheFolder = this.cacheFolder ?: return

        // The policy is prepared on the calling thread, before the purge task can query it.
        keepInCachePolicy.prepare()
        fsExecutor.execute {
            purgeFiles(cacheFolder, this)
        }
    }

    @Throws(IOException::class)
    fun coverBytesForEdition(editionId: UUID): ByteArray? {
        val cacheFolder = this.cacheFolder ?: return null

        val cachedFile = File(cacheFolder, editionId.toString().lowercase(Locale.ENGLISH))
        FileInputStream(cachedFile).use { inputStream ->
            val length = cachedFile.length()
            val bytes: ByteArray
            // The file's length is a Long, but an array holds at most Int.MAX_VALUE bytes.
            if (length > Int.MAX_VALUE) {
                throw OutOfMemoryError("File $cachedFile is too big ($length bytes) to fit in memory.")
            } else {
                var remainingSize = length.toInt()
                bytes = ByteArray(remainingSize)
                var offset = 0
                // read may return fewer bytes than asked, so the loop repeats until the array is
                // full or the stream ends.
                while (remainingSize > 0) {
                    val bytesRead = inputStream.read(bytes, offset, remainingSize)
                    if (bytesRead < 0) {
                        break
                    } else {
                        remainingSize -= bytesRead
                        offset += bytesRead
                    }
                }
                // The stream ended early: for a reported length of 10 where 6 bytes were read,
                // only the first 6 bytes are returned.
                if (remainingSize > 0) {
                    return java.util.Arrays.copyOfRange(bytes, 0, offset)
                } else {
                    // The file grew after its length was read; append whatever is left
                    val oneByte = inputStream.read()
                    if (oneByte == -1) {
                        return bytes
                    } else {
                        val out = ByteArrayOutputStream(DEFAULT_BUFFER_SIZE + 1)
                        out.write(oneByte)

                        inputStream.copyTo(out)

                        val len = bytes.size + out.size()
                        // A negative sum means the Int size overflowed.
                        if (len < 0) {
                            throw OutOfMemoryError("File $cachedFile is too big to fit in memory.")
                        } else {
                            val result = java.util.Arrays.copyOf(bytes, len)
                            java.lang.System.arraycopy(out.toByteArray(), 0, result, bytes.size, out.size())
                            return result
                        }
                    }
                }
            }
        }
    }

    fun coverForEdition(editionId: UUID): Bitmap? {
        val cacheFolder = this.cacheFolder ?: return null
        val cachedFile = File(cacheFolder, editionId.toString().lowercase(Locale.ENGLISH))
        if (!cachedFile.exists()) {
            return null
        }
        val options = BitmapFactory.Options()
        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        return BitmapFactory.decodeFile(cachedFile.absolutePath, options)
    }

    fun coverSizeForEdition(editionId: UUID): IntSize? {
        val cacheFolder = this.cacheFolder ?: return null
        val cachedFile = File(cacheFolder, editionId.toString().lowercase(Locale.ENGLISH))
        if (!cachedFile.exists()) {
            return null
        }
        val options = BitmapFactory.Options()
        // Only the header is read and no bitmap is allocated; outWidth and outHeight stay -1 if
        // decoding fails, which yields null below.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(cachedFile.absolutePath, options)
        return if (options.outWidth >= 1 && options.outHeight >= 1) {
            IntSize(options.outWidth, options.outHeight)
        } else {
            null
        }
    }

    fun saveCoverForEdition(editionId: UUID, imageBytes: ByteArray) {
        val cacheFolder = this.cacheFolder ?: return
        val imageDiskPath = File(cacheFolder, editionId.toString().lowercase(Locale.ENGLISH))
        Helpers.saveBytesToDisk(imageDiskPath, imageBytes)
    }

    companion object {
        // Deletes the oldest covers not kept by the policy until the cache fits in maxSize
        private fun purgeFiles(cacheFolder: File, cache: EditionsCoverCache) {
            try {
                val cachedFiles =
                    cacheFolder.listFiles() ?: return
                if (cachedFiles.size > 1) {
                    // Files are sorted oldest first by modification time, so the oldest covers are
                    // deleted first.
                    cachedFiles.sortWith { f1: File, f2: File ->
                        compareValues(
                            f1.lastModified(),
                            f2.lastModified()
                        )
                    }
                }
                var spaceUsed: Long = 0
                for (file in cachedFiles) {
                    spaceUsed += file.length()
                }
                if (spaceUsed <= cache.maxSize) {
                    return
                }
                // With 110 MiB used, 10 MiB must go; protected files are skipped, so the folder
                // can stay above the limit.
                var spaceToClean = spaceUsed - cache.maxSize
                for (file in cachedFiles) {
                    if (spaceToClean <= 0) {
                        break
                    }
                    // A file name that is not a UUID throws here, which ends the whole purge in
                    // the catch below.
                    val uuid = UUID.fromString(file.name)
                    if (!cache.keepInCachePolicy.keepInCache(uuid)) {
                        // The length is subtracted before deletion, because a deleted file reports
                        // length 0.
                        spaceToClean -= file.length()
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                Log.error(e.localizedMessage)
            }
        }
    }
}
