package app.activity.lifecycle

import android.content.Context
import app.config.AppVersion

/** Reads the installed package's version from the package manager. */
class BuildVariantStore(private val context: Context) {
    /** True when the installed package carries the version name that this build was made as. */
    fun isValid(): Boolean =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName == AppVersion().name
}
