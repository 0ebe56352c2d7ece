package app.insets

import androidx.core.view.WindowInsetsCompat as P0_2
import android.content.Context
import android.view.WindowManager

object WindowInsetsProvider {

    fun getCurrentWindowInsets(context: Context): P0_2 {
        val windowMetrics = context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
        val insets = windowMetrics.windowInsets
        return P0_2.toWindowInsetsCompat(insets, null)
    }
}
