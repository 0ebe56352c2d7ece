package fi.selbenix.common.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.Display

/** Android calls that differ between platform versions, or that the library makes in one way everywhere. */
object AndroidVersionUtils {
    @JvmStatic fun mainLooperHandler(): Handler = Handler(Looper.getMainLooper())

    /** A handler on the calling thread's looper, or on the main looper when the thread has none. */
    @JvmStatic fun currentLooperHandler(): Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /** The app's default preferences file, where the library has always kept its settings. */
    @JvmStatic fun legacyPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @Suppress("DEPRECATION")
    @JvmStatic fun display(activity: Activity): Display = activity.windowManager.defaultDisplay

    @Suppress("DEPRECATION")
    @JvmStatic fun packageInfo(context: Context): PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    @JvmStatic fun isInternetConnectionAvailable(connectivityManager: ConnectivityManager): Boolean =
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
