package app.platform

import android.content.Context
import android.content.Intent

/** Package-manager look-ups that BrowserLauncher makes. */
object PlatformUtils {
    /** True when an activity answers [intent]. */
    fun resolvesActivity(context: Context, intent: Intent): Boolean = intent.resolveActivity(context.packageManager) != null

    /** The app's package, seen through its application context. */
    fun packageWrapper(context: Context): PackageWrapper = PackageWrapper(context.applicationContext ?: context)

    class PackageWrapper(val context: Context)
}
