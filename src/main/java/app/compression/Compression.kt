@file:OptIn(ExperimentalEncodingApi::class)

package app.compression

import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import logging.AppLogger
import okio.Buffer
import okio.DeflaterSink
import okio.InflaterSource
import okio.buffer

/** Compresses the article screen's content list for its route argument (ContentItemsSerializer). */
object Compression {
    /**
     * Null or empty input gives "", not null. Null is returned only when compression throws, and that
     * case is logged. The result is Base64 of zlib-format data from a default Deflater, which matches
     * the default Inflater in decompress.
     */
    fun compress(content: String?): String? {
        if (content.isNullOrEmpty()) return ""
        val source = Buffer()
        val output = Buffer()
        val deflaterSink = DeflaterSink(output, Deflater())
        val compressed = runCatching {
            source.write(content.encodeToByteArray())
            deflaterSink.write(source, source.size)
            // Closing finishes the deflate stream: a flush alone leaves it open, and decompress then
            // runs out of input before the stream's end and gives null.
            deflaterSink.close()
            Base64.encode(output.readByteArray(output.size))
        }.onFailure {
            AppLogger.error(it, "ContentItem compression failed")
        }.getOrNull()
        // Closes the sink when compression threw before its close; its failures are ignored.
        runCatching { deflaterSink.close() }
        return compressed
    }

    /**
     * Reverses compress. Empty input gives "". Any failure, including invalid Base64 or corrupt
     * data, returns null without logging.
     */
    fun decompress(content: String): String? {
        if (content.isEmpty()) return ""
        val buffer = Buffer()
        val sink = Buffer()
        val inflater = Inflater()
        val inflaterSource = InflaterSource(buffer.buffer(), inflater)
        val decompressed = runCatching {
            buffer.write(Base64.decode(content))
            // Reads until the source reports no more bytes. The loop body is deliberately empty.
            while (inflaterSource.read(sink, Long.MAX_VALUE) > 0L) Unit
            sink.readUtf8()
        }.getOrNull()
        runCatching { inflaterSource.close() }
        return decompressed
    }
}
