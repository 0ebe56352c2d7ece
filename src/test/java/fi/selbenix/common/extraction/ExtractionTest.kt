/*
 * Tests the archive extractors. Untar reads a tar stream into a file receiver, asks a listener
 * about each file, and reports each written file and the final outcome. Unzip extracts a zip file
 * into a folder and reports success as a boolean. Archives are built in memory, and truncated
 * copies check that cut input fails rather than passing.
 */
package fi.selbenix.common.extraction

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ExtractionTest {
    /**
     * Each test gets fresh folders, which the rule deletes after the test.
     */
    @get:Rule val folder = TemporaryFolder()

    /** A ustar archive of the given files, in order. */
    private fun tar(vararg files: Pair<String, String>): ByteArray {
        val out = ByteArrayOutputStream()
        for ((name, text) in files) {
            val header = ByteArray(512)
            // Only three header fields are set: the name at offset 0, the size as 11 octal digits
            // at offset 124, and type '0' (a regular file) at 156. The rest of the 512-byte header
            // stays zero.
            name.toByteArray().copyInto(header, 0)
            "%011o".format(text.length).toByteArray().copyInto(header, 124)
            header[156] = '0'.code.toByte()
            out.write(header)
            out.write(text.toByteArray())
            // Pads the data to a 512-byte boundary: 7 bytes of text get 505 zero bytes, and 512
            // bytes get none.
            out.write(ByteArray((512 - text.length % 512) % 512))
        }
        // Two zero blocks mark the end of the archive.
        out.write(ByteArray(1024))
        return out.toByteArray()
    }

    private class Recorder(private val skip: String? = null) : Extractor.Listener {
        val events = mutableListOf<String>()
        override fun onExtractedFile(relativeFilePath: String) { events += relativeFilePath }
        /**
         * Returning false for the skip path makes the extractor pass over that file.
         */
        override fun shouldExtractFile(relativeFilePath: String, previousFileSize: Long) = relativeFilePath != skip
        override fun onComplete(extractor: Extractor, success: Boolean) { events += "complete $success" }
    }

    @Test
    fun untarWritesTheFilesTheListenerWants() {
        val dir = folder.newFolder()
        val recorder = Recorder(skip = "skip.txt")
        Untar().apply { listener = recorder }
            .extract(ByteArrayInputStream(tar("pages/1.xml" to "<page/>", "skip.txt" to "x", "toc.json" to "{}")), Extractor.FileSystemFileReceiver(dir))
        // The skipped file gets no onExtractedFile event, and the completion event comes last.
        assertEquals(listOf("pages/1.xml", "toc.json", "complete true"), recorder.events)
        assertEquals("<page/>", File(dir, "pages/1.xml").readText())
        assertFalse(File(dir, "skip.txt").exists())
    }

    @Test
    fun aTarCutShortFailsAndTellsTheListener() {
        val recorder = Recorder()
        // The full archive is 512 header bytes, 600 data bytes, 424 padding bytes and 1024 end
        // bytes, so the first 700 bytes keep the header and only 188 bytes of data.
        val cut = tar("a.txt" to "a".repeat(600)).copyOf(700)
        assertThrows(EOFException::class.java) {
            Untar().apply { listener = recorder }.extract(ByteArrayInputStream(cut), Extractor.FileSystemFileReceiver(folder.newFolder()))
        }
        // Even though extract throws, the listener is still told that completion failed.
        assertEquals("complete false", recorder.events.last())
    }

    @Test
    fun unzipExtractsAFileAndRefusesOneCutShort() {
        val bytes = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                zip.putNextEntry(ZipEntry("ad/index.html")); zip.write("<html>".repeat(200).toByteArray()); zip.closeEntry()
            }
        }.toByteArray()
        val zipFile = folder.newFile("ad.zip").apply { writeBytes(bytes) }
        val dir = folder.newFolder()
        assertTrue(Unzip().extract(zipFile, dir))
        assertEquals("<html>".repeat(200), File(dir, "ad/index.html").readText())
        // Cut to 60 bytes, the zip keeps the start of its entry but loses its end records, and
        // Unzip reports false instead of throwing.
        val cutFile = folder.newFile("cut.zip").apply { writeBytes(bytes.copyOf(60)) }
        assertFalse(Unzip().extract(cutFile, folder.newFolder()))
    }
}
