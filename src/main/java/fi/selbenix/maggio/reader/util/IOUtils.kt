package fi.selbenix.maggio.reader.util

import android.util.AtomicFile
import java.io.Closeable
import java.io.FileOutputStream

/** Clean-up after file work that failed or ended; failures to clean up are ignored. */
object IOUtils {
    @JvmStatic fun closeSilently(closeable: Closeable?) {
        runCatching { closeable?.close() }
    }

    /** Abandons an atomic write, leaving the file as it was before the write began. */
    @JvmStatic fun failSilently(file: AtomicFile?, out: FileOutputStream?) {
        if (out != null) runCatching { file?.failWrite(out) }
    }
}
