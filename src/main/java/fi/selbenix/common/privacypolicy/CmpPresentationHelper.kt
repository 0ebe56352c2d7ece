package fi.selbenix.common.privacypolicy

import android.view.View

/** Shows and removes the consent platform's views on the app's current screen. */
interface CmpPresentationHelper {
    fun showView(view: View)
    fun removeView(view: View)
}
