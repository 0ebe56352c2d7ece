package fi.selbenix.common.extraction

import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Extracts a zip archive; folders are made as their files need them. */
class Unzip : Extractor() {
    override fun extractEntries(input: InputStream, receiver: FileReceiver) {
        val zip = ZipInputStream(input)
        while (true) {
            val entry = zip.nextEntry ?: return
            if (!entry.isDirectory) extractEntry(entry.name, entry.size, zip, receiver)
        }
    }

    /** Extracts [archive] into [directory]; false when it could not be read or written. */
    fun extract(archive: File, directory: File): Boolean =
        runCatching { archive.inputStream().use { extract(it, FileSystemFileReceiver(directory)) } }.isSuccess
}
