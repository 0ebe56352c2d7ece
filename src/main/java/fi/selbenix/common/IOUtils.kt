package fi.selbenix.common

import java.io.File

/** Deleting folders without failing the caller: a folder that can't be deleted is logged. */
object IOUtils {
    fun interface DeleteCompletion {
        fun onDeletionCompleted()
    }

    @JvmStatic fun deleteDirQuietly(directory: File) {
        if (!Helpers.deleteDirectory(directory)) Log.warn("Could not delete " + directory.path)
    }

    /** Deletes on the file-system executor, then tells the completion on that thread. */
    @JvmStatic fun deleteDirQuietlyInBackground(directory: File, completion: DeleteCompletion?) {
        ExecutorPool.fsExecutor.execute {
            deleteDirQuietly(directory)
            completion?.onDeletionCompleted()
        }
    }
}
