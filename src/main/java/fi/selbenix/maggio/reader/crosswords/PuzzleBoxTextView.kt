package fi.selbenix.maggio.reader.crosswords

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

/**
 * The hidden edit text that takes a puzzle's keyboard input. Deleting in an empty box goes back a
 * box; a space switches between across and down.
 */
@SuppressLint("AppCompatCustomView", "ViewConstructor")
class PuzzleBoxTextView(context: Context, private val listener: PuzzleBoxTextViewListener) : EditText(context) {
    interface PuzzleBoxTextViewListener {
        fun goBack()
        fun switchOrientation()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): android.view.inputmethod.InputConnection? =
        super.onCreateInputConnection(outAttrs)?.let { InputConnection(it, this) }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = when {
        keyCode == KeyEvent.KEYCODE_DEL && text.isEmpty() -> { post(DeferredCall(true, this)); true }
        keyCode == KeyEvent.KEYCODE_SPACE -> { post(DeferredCall(false, this)); true }
        else -> super.onKeyDown(keyCode, event)
    }

    /** Soft keyboards delete and type through the input connection rather than key events. */
    class InputConnection(target: android.view.inputmethod.InputConnection, private val view: PuzzleBoxTextView) :
        InputConnectionWrapper(target, true) {
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            if (view.text.isEmpty()) {
                view.post(DeferredCall(true, view))
                return true
            }
            return super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            if (text == " ") {
                view.post(DeferredCall(false, view))
                return true
            }
            return super.commitText(text, newCursorPosition)
        }

        companion object {
            /** Runs a posted back (true) or orientation switch (false). */
            @JvmStatic
            fun runPosted(isBack: Boolean, view: PuzzleBoxTextView) {
                if (isBack) view.listener.goBack() else view.listener.switchOrientation()
            }
        }
    }
}
