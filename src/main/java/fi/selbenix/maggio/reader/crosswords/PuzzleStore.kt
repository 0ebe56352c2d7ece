/*
 * Loads and saves a puzzle's fill state as a serialized string map in one file. Disk work runs on
 * fileSystemExecutor, and results are handed back on mainThreadExecutor. exists and loadState
 * report through completions, while saveState gives no result.
 */
package fi.selbenix.maggio.reader.crosswords

import fi.selbenix.common.Helpers
import java.io.File
import java.util.concurrent.Executor

class PuzzleStore (
    private val path: String,
    private val fileSystemExecutor: Executor,
    private val mainThreadExecutor: Executor
) {

    inline fun <reified T> cast(any: Any?): T? = any as? T

    fun exists(completion: (Boolean) -> Unit) {
        fileSystemExecutor.execute {
            val exists = File(path).exists()
            mainThreadExecutor.execute {
                completion(exists)
            }
        }
    }

    /**
     * If the file exists but cannot be read, or does not deserialize to a map, completion is never
     * called and the caller keeps its current view model.
     */
    fun loadState(viewModel: PuzzleViewModel, completion: (PuzzleViewModel) -> Unit) {
        fileSystemExecutor.execute {
            if (File(path).exists()) {
                val data = Helpers.loadBytesFromDisk(File(path))

                if (data != null) {
                    val loadedState = cast<Map<String, String>>(Helpers.deserialize(data))

                    if (loadedState != null) {
                        mainThreadExecutor.execute {
                            viewModel.fillState = loadedState
                            completion(viewModel)
                        }
                    }
                }
            } else {
                mainThreadExecutor.execute { completion(viewModel) }
            }
        }
    }

    /**
     * fillState is read on the calling thread, before the background task starts.
     */
    fun saveState(viewModel: PuzzleViewModel) {
        val fillState = viewModel.fillState()
        fileSystemExecutor.execute {
            val data = Helpers.serialize(fillState)

            if (data != null) {
                Helpers.saveBytesToDisk(File(path), data)
            }
        }
    }

    companion object {
        /** Hands a file check's result to its callback. */
        @JvmStatic
        fun notifyExists(completion: (Boolean) -> Unit, exists: Boolean) = completion(exists)
    }
}
