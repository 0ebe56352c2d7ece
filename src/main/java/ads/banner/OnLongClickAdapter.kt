/*
 * Makes an ActionHandler a long-click listener, and the handler's result tells Android whether the
 * click was consumed.
 */
package ads.banner

import android.view.View
import app.feed.ActionHandler

class OnLongClickAdapter(
    private val handler: ActionHandler
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return handler.invoke(v)
    }
}
