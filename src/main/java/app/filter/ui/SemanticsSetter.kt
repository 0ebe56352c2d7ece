package app.filter.ui

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import io.ktor.client.plugins.UserAgentConfig
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

// Writes the captured text into the receiver selected by kind.
internal class SemanticsSetter(private val text: String, private val kind: Int) : Function1<Any?, Unit> {

    /**
     * Each kind casts the receiver to its own type, so a mismatched kind throws
     * ClassCastException.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> { (obj as SemanticsPropertyReceiver).contentDescription = text; Unit }
            // Kind 1 first sets the live region on the same receiver, then writes the text, so that
            // call always precedes the write.
            1 -> { (obj as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Assertive; obj.contentDescription = text; Unit }
            2 -> { (obj as UserAgentConfig).agent = text; Unit }
            3 -> { (obj as UserAgentConfig).agent = text; Unit }
            // Kind 4 passes the text under the "viewInstanceID" key instead of writing a field.
            4 -> { (obj as JsonObjectBuilder).put("viewInstanceID", text); Unit }
            5 -> { (obj as SemanticsPropertyReceiver).contentDescription = text; Unit }
            else -> { (obj as SemanticsPropertyReceiver).contentDescription = text; Unit }
        }
    }
}
