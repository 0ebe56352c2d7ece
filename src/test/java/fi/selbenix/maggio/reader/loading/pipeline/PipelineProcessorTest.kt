/*
 * Tests PipelineProcessor built through its PipelineBuilder: bytes read from a source file pass
 * through a DataProcessor and are then extracted as a tar, and the builder refuses a pipeline that
 * lacks a data processor or an output. The archive is stored with every byte flipped, so only the
 * pipeline's own flip gives back a readable tar. The main test writes part of the file, starts the
 * pipeline, then appends the rest and notifies the FileStatus object to wake the reader. One
 * listener takes both the extractor and the pipe callbacks and counts pipe completions on a latch.
 */
package fi.selbenix.maggio.reader.loading.pipeline

import fi.selbenix.common.extraction.Extractor
import fi.selbenix.maggio.reader.loading.DataProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PipelineProcessorTest {
    @get:Rule val folder = TemporaryFolder()

    /** Flips every byte, as an issue's encryption would change them. */
    private val flip = object : DataProcessor {
        // XOR with 0xFF is its own inverse, so the same processor both scrambles the test data and
        // restores it.
        override fun processChunk(data: ByteArray, length: Int) = ByteArray(length) { (data[it].toInt() xor 0xFF).toByte() }
        override fun finish() = ByteArray(0)
    }

    private fun flippedTar(name: String, text: String): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(ByteArray(512).also { name.toByteArray().copyInto(it); "%011o".format(text.length).toByteArray().copyInto(it, 124); it[156] = '0'.code.toByte() })
        out.write(text.toByteArray()); out.write(ByteArray(512 - text.length)); out.write(ByteArray(1024))
        return flip.processOnlyChunk(out.toByteArray())
    }

    private class Listener : Extractor.Listener, PipelineProcessor.AbstractPipe.OnPipeCallbacks {
        val files = mutableListOf<String>()
        /**
         * The test waits for two pipe callbacks, success or error, before it checks anything.
         */
        val done = CountDownLatch(2)
        var failures = 0
        override fun onExtractedFile(relativeFilePath: String) { files += relativeFilePath }
        override fun shouldExtractFile(relativeFilePath: String, previousFileSize: Long) = true
        override fun onComplete(extractor: Extractor, success: Boolean) {}
        override fun onPipeSuccess(pipe: PipelineProcessor.AbstractPipe, result: PipelineProcessor.AbstractPipe.Result) = done.countDown()
        override fun onPipeError(pipe: PipelineProcessor.AbstractPipe, result: PipelineProcessor.AbstractPipe.Result) { failures++; done.countDown() }
    }

    @Test
    fun extractsAnArchiveWhileItIsStillBeingWritten() {
        val archive = flippedTar("page1.xml", "<page number=\"1\"/>")
        // 600 of the 2048 archive bytes: the 512-byte header and the 18-byte text, without the
        // padding and the two end blocks.
        val source = File(folder.root, "issue.tar").apply { writeBytes(archive.copyOf(600)) }
        // The full size of 2048 lets the pipeline tell that a 600-byte file is not yet complete.
        val status = FileStatus().apply { totalFileSize = archive.size.toLong() }
        val out = folder.newFolder()
        val listener = Listener()
        PipelineProcessor.PipelineBuilder().withDataProcessor(flip).withSourceFile(source).withSourceFileStatus(status)
            .withOutputDirectory(out).withExtractListener(listener).withPipeListener(listener).execute()
        // Gives the pipeline time to reach the end of the partial file before more bytes arrive.
        Thread.sleep(100)
        source.appendBytes(archive.copyOfRange(600, archive.size))
        // notifyAll needs the object's monitor and is reached in Kotlin through a cast to
        // java.lang.Object.
        synchronized(status) { (status as Object).notifyAll() }
        assertTrue(listener.done.await(10, TimeUnit.SECONDS))
        assertEquals(0, listener.failures)
        assertEquals(listOf("page1.xml"), listener.files)
        assertEquals("<page number=\"1\"/>", File(out, "page1.xml").readText())
    }

    @Test
    fun aPipelineNeedsOneOutputAndADataProcessor() {
        val source = folder.newFile("issue.tar")
        val listener = Listener()
        assertThrows(IllegalStateException::class.java) {
            // No data processor is given.
            PipelineProcessor.PipelineBuilder().withSourceFile(source).withOutputDirectory(folder.newFolder()).withExtractListener(listener).build()
        }
        assertThrows(IllegalStateException::class.java) {
            // No output directory is given.
            PipelineProcessor.PipelineBuilder().withDataProcessor(flip).withSourceFile(source).withExtractListener(listener).build()
        }
    }
}
