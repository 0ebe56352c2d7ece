package fi.selbenix.maggio.reader.loading.pipeline

import fi.selbenix.maggio.reader.loading.DataProcessor
import util.IoUtils
import java.io.InputStream
import java.io.OutputStream

/**
 * Producer end of the pipeline: reads the source file, which may still be downloading, passes its
 * bytes through the data processor and writes them into the pipe. While the file is shorter than
 * its expected length it waits for writers to note new bytes on the [FileStatus]; waiting longer than
 * the maximum wait without new bytes fails the stage.
 */
internal class ArchiveReadStage(
    private val input: InputStream,
    private val output: OutputStream,
    private val dataProcessor: DataProcessor,
) : PipelineProcessor.AbstractPipe() {
    private var expectedLength: Long = -1
    private var fileStatus: FileStatus? = null
    private var maxDataWaitMillis: Long = 60_000

    fun setExpectedLength(length: Long) { expectedLength = length }
    fun setFileStatus(status: FileStatus?) { fileStatus = status }
    fun setMaxDataWaitMillis(millis: Long) { if (millis > 0) maxDataWaitMillis = millis }

    override fun process(): Result {
        try {
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var read = 0L
            var lastData = System.currentTimeMillis()
            while (true) {
                val count = input.read(buffer)
                if (count > 0) {
                    output.write(dataProcessor.processChunk(buffer, count))
                    read += count
                    lastData = System.currentTimeMillis()
                    continue
                }
                val target = maxOf(expectedLength, fileStatus?.totalFileSize ?: -1)
                val status = fileStatus
                if (status == null || target <= 0 || read >= target) break
                if (System.currentTimeMillis() - lastData > maxDataWaitMillis) {
                    return Result.failure("No new data in the source file for $maxDataWaitMillis ms, read $read of $target bytes")
                }
                synchronized(status) { (status as Object).wait(WAIT_STEP_MILLIS) }
            }
            output.write(dataProcessor.finish())
            return Result.success()
        } finally {
            IoUtils.closeQuietly(input)
            IoUtils.closeQuietly(output)
        }
    }

    private companion object {
        const val WAIT_STEP_MILLIS = 500L
    }
}
