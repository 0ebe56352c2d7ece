package app.solratix

import android.content.Context
import android.net.Uri

/**
 * Depending on [type], passes a chosen file to the state or creates the web view for it.
 */
class WebViewLambda(private val state: WebViewState, private val type: Int) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        // Type 0 receives a possibly null Uri; any other type receives a Context and builds the
        // web view.
        when(type){
            0 -> {
                val uri = p1 as Uri?
                state.onFileChosen(uri)
                return Unit
            }
            1 -> {
                val context = p1 as Context
                // The web view is always created with the final flag false, in both creating
                // branches.
                return AppUtils.createInkWebView(context, state, false)
            }
            else -> {
                val context = p1 as Context
                return AppUtils.createInkWebView(context, state, false)
            }
        }
    }
}
