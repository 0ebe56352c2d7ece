/*
 * Android passes each insertion through filter, which keeps only the letters and digits of source
 * between start and end.
 */
package fi.selbenix.maggio.reader.crosswords

import android.text.InputFilter
import android.text.Spanned

/** Lets only letters and digits into a box. */
class AlphaNumericInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it.isLetterOrDigit() }
        // Null keeps the input untouched, as for "B7"; "A-1" is replaced by "A1".
        return if (kept.length == end - start) null else kept
    }
}
