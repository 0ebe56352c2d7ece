/*
 * Reads the current window metrics' insets from WindowManager and wraps them as WindowInsetsCompat
 * with no view attached.
 */
package app.insets

import androidx.core.view.WindowInsetsCompat
import android.content.Context
import android.view.WindowManager

object WindowInsetsProvider {

    fun getCurrentWindowInsets(context: Context): WindowInsetsCompat {
        val windowMetrics = context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
        val insets = windowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(insets, null)
    }
}
