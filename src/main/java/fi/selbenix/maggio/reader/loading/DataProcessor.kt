package fi.selbenix.maggio.reader.loading

/**
 * Turns an issue's downloaded bytes into the bytes that are read (for example decrypts them), as a
 * stream in pieces or in one piece.
 */
interface DataProcessor {
    /** The next [length] bytes of [data] processed; a processor may hold bytes back until [finish]. */
    fun processChunk(data: ByteArray, length: Int): ByteArray

    /** Ends the stream, giving what the processor still held. */
    fun finish(): ByteArray

    /** A whole stream given in one piece. */
    fun processOnlyChunk(data: ByteArray): ByteArray = processChunk(data, data.size) + finish()
}
