package fi.selbenix.common

import android.content.Context
import java.io.File

/** Where the library keeps its data: the app's internal files, or its folder on external storage. */
enum class StorageOption {
    INTERNAL, EXTERNAL;

    companion object {
        /** The app's files folder on external storage, or null when there is none. */
        @JvmStatic fun sdCardFilesDir(context: Context): File? = context.getExternalFilesDir(null)
    }
}
