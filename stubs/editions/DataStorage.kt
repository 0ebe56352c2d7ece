// Stand-in for the e-paper editions SDK's storage folders (fi.selbenix.editions.internal.util.DataStorage),
// which no registry serves: the editions' folder, the one the stand-in Editions downloads into. See Editions.kt.
package fi.selbenix.editions.internal.util

import android.content.Context
import fi.selbenix.common.StorageOption
import java.io.File

object DataStorage {
    /** The folder of the downloaded editions, one folder each; null when [storageLocation] has no storage now. */
    @JvmStatic
    fun issuesCacheDir(context: Context, storageLocation: StorageOption): File? =
        when (storageLocation) {
            StorageOption.INTERNAL -> context.filesDir
            StorageOption.EXTERNAL -> StorageOption.sdCardFilesDir(context)
        }?.let { File(it, "editions") }
}
