package app.filter.ui

import I0.j_2
import I0.s_2
import Pg.A_2
import app.net.l0_2

// Writes the captured text into the receiver selected by kind.
internal class SemanticsSetter(private val text: String, private val kind: Int) : Function1<Any?, Unit> {

    /**
     * Each kind casts the receiver to its own type, so a mismatched kind throws
     * ClassCastException.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> { s_2.e(obj as j_2, text); Unit }
            // Kind 1 first calls s_2.f with 1 on the same receiver, then writes the text, so that
            // call always precedes the write.
            1 -> { s_2.f(obj as j_2, 1); s_2.e(obj, text); Unit }
            2 -> { (obj as l0_2).a = text; Unit }
            3 -> { (obj as l0_2).a = text; Unit }
            // Kind 4 passes the text under the "viewInstanceID" key instead of writing a field.
            4 -> gh.m.a0(obj as A_2, "viewInstanceID", text)
            5 -> { s_2.e(obj as j_2, text); Unit }
            else -> { s_2.e(obj as j_2, text); Unit }
        }
    }
}
