package fi.selbenix.common.extraction

import fi.selbenix.common.Log
import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Extracts a zip archive; folder entries are skipped, folders of files are made as needed. */
class Unzip : Extractor() {
    override fun extractEntries(input: InputStream, receiver: FileReceiver) {
        val zip = ZipInputStream(input)
        while (true) {
            val entry = zip.nextEntry ?: return
            if (!entry.isDirectory) extractEntry(entry.name, entry.size, zip, receiver)
        }
    }

    /** Extracts the zip file into [directory]; false when it can't be read whole. */
    fun extract(zipFile: File, directory: File): Boolean = try {
        zipFile.inputStream().use { extract(it, FileSystemFileReceiver(directory)) }
        true
    } catch (e: Exception) {
        Log.error("Could not unzip " + zipFile.path, e)
        false
    }
}
