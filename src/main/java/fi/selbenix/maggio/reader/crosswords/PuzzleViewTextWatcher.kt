package fi.selbenix.maggio.reader.crosswords

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Reports the character a box gets when the text changes: the last one typed (a box holds one
 * character, the edit text two so that a new one can follow the old), or "" when it was deleted.
 */
class PuzzleViewTextWatcher(
    private val editText: EditText,
    private val onCharChanged: (String) -> Unit,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        onCharChanged(s?.lastOrNull()?.toString() ?: "")
    }
}
