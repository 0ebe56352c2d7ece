/*
 * The loop reads one header at a time from a single DataInputStream, parsing the name, size and
 * type. It wraps the next size bytes in Bounded for extractEntry, then skips what was left unread
 * plus the padding. Bounded shares that stream, so the stream's position is always the archive's.
 */
package fi.selbenix.common.extraction

import java.io.DataInputStream
import java.io.EOFException
import java.io.FilterInputStream
import java.io.InputStream

/**
 * Extracts a tar archive (POSIX ustar): 512-byte headers, each regular file's data padded to 512
 * bytes, ended by an empty block. Folders and links are skipped; folders of files are made as needed.
 */
class Untar : Extractor() {
    override fun extractEntries(input: InputStream, receiver: FileReceiver) {
        val stream = DataInputStream(input)
        val header = ByteArray(BLOCK)
        while (true) {
            try {
                stream.readFully(header)
            } catch (e: EOFException) {
                return
            }
            // An all-zero block marks the end, and so does an EOF at the start of a header.
            if (header.all { it == 0.toByte() }) return
            // The ustar prefix (offset 345, 155 bytes) is joined to the name (offset 0, 100 bytes)
            // with a slash. For example, prefix "a/b" and name "c.txt" give "a/b/c.txt".
            val name = field(header, 345, 155).let { prefix -> if (prefix.isEmpty()) "" else "$prefix/" } + field(header, 0, 100)
            // The size is octal text. For example, "00000001750" is 1000, and a blank field is 0.
            val size = field(header, 124, 12).trim().ifEmpty { "0" }.toLong(8)
            val type = header[156].toInt().toChar()
            val data = Bounded(stream, size)
            if (type == '0' || type == '\u0000') extractEntry(name, size, data, receiver)
            data.skipRest()
            // Data is padded to whole blocks. For example, size 1000 leaves 1000 % 512 = 488, so
            // (512 - 488) % 512 = 24 bytes are skipped, while size 1024 skips 0.
            stream.skipFully((BLOCK - size % BLOCK) % BLOCK)
        }
    }

    private fun field(header: ByteArray, offset: Int, length: Int): String {
        val end = (offset until offset + length).firstOrNull { header[it] == 0.toByte() } ?: (offset + length)
        return String(header, offset, end - offset, Charsets.UTF_8)
    }

    private fun DataInputStream.skipFully(count: Long) {
        var left = count
        while (left > 0) {
            val skipped = skip(left)
            // skip may return 0 without being at the end, so one byte is read to tell progress
            // from EOF.
            if (skipped <= 0) { read().takeIf { it >= 0 } ?: throw EOFException("Tar archive ends inside an entry"); left-- } else left -= skipped
        }
    }

    /** One entry's data: [size] bytes of the archive. */
    private inner class Bounded(private val stream: DataInputStream, size: Long) : FilterInputStream(stream) {
        private var left = size

        override fun read(): Int {
            if (left == 0L) return -1
            return super.read().also { if (it < 0) throw EOFException("Tar archive ends inside an entry") else left-- }
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (left == 0L) return -1
            val count = super.read(b, off, minOf(len.toLong(), left).toInt())
            if (count < 0) throw EOFException("Tar archive ends inside an entry")
            left -= count
            return count
        }

        fun skipRest() = stream.skipFully(left).also { left = 0 }

        /**
         * Closing an entry's stream does nothing, so the shared archive stream stays open.
         */
        override fun close() {}
    }

    private companion object {
        const val BLOCK = 512
    }
}
