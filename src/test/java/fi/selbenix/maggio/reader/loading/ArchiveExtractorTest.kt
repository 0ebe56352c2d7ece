/*
 * Tests ArchiveExtractor on a hand-built tar file: the events it reports, the files it writes, its
 * saved done state and the rules for the source size. The tar helper writes one regular-file
 * entry, and the processor passes the bytes through unchanged. The extract helper starts
 * extraction, then runs the main looper until the listener logs success or failure or ten seconds
 * pass.
 */
package fi.selbenix.maggio.reader.loading

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ArchiveExtractorTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * Returns each chunk unchanged, so the extractor reads the plain tar bytes.
     */
    private val identity = object : DataProcessor {
        override fun processChunk(data: ByteArray, length: Int) = data.copyOf(length)
        override fun finish() = ByteArray(0)
    }

    private fun tar(name: String, text: String) = ByteArrayOutputStream().apply {
        // A 512-byte tar header: the name at offset 0, the size as 11 octal digits at offset 124
        // (11 characters gives 00000000013) and type '0' for a regular file at 156.
        write(ByteArray(512).also { name.toByteArray().copyInto(it); "%011o".format(text.length).toByteArray().copyInto(it, 124); it[156] = '0'.code.toByte() })
        // The data is padded to a full 512-byte block, then two zero blocks end the archive.
        write(text.toByteArray()); write(ByteArray(512 - text.length)); write(ByteArray(1024))
    }.toByteArray()

    private class Events : ArchiveExtractor.Listener {
        val log = mutableListOf<String>()
        override fun onExtractedFile(extractor: ArchiveExtractor, relativeFilePath: String) { log += relativeFilePath }
        override fun onExtractionFailed(extractor: ArchiveExtractor, e: Exception) { log += "failed" }
        override fun onExtractionSucceeded(extractor: ArchiveExtractor) { log += "succeeded" }
    }

    private fun extract(source: File, dir: File): List<String> {
        val events = Events()
        ArchiveExtractor().apply {
            setListener(events)
            setSourceFileSize(source.length())
            startExtracting(source, dir, identity)
        }
        // Listener calls arrive through the main looper, so the loop keeps running it until a
        // terminal event is logged.
        val deadline = System.currentTimeMillis() + 10_000
        while (events.log.none { it == "succeeded" || it == "failed" } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return events.log
    }

    @Test
    fun extractsTheIssueArchiveAndRemembersItIsDone() {
        val source = File(folder.root, "issue.tar").apply { writeBytes(tar("toc.json", "{\"pages\":2}")) }
        val dir = folder.newFolder()
        assertEquals(listOf("toc.json", "succeeded"), extract(source, dir))
        assertEquals("{\"pages\":2}", File(dir, "toc.json").readText())
        // A second start finds the saved state: the files are reported although the archive now
        // holds nothing.
        source.writeBytes(ByteArray(source.length().toInt()))
        // The archive is now all zeros, yet the same events come back from the saved state.
        assertEquals(listOf("toc.json", "succeeded"), extract(source, dir))
    }

    @Test
    fun theSourceSizeIsPositiveAndFixedOnceSet() {
        val extractor = ArchiveExtractor()
        // A size of zero is refused.
        assertThrows(IllegalArgumentException::class.java) { extractor.setSourceFileSize(0) }
        extractor.setSourceFileSize(100)
        // Setting the same size again is accepted; only a different value throws.
        extractor.setSourceFileSize(100)
        assertThrows(IllegalStateException::class.java) { extractor.setSourceFileSize(200) }
    }
}
