/*
 * Holds one crossword box's index, id, screen rectangle and its mutable drawing state.
 */
package fi.selbenix.maggio.reader.crosswords

import android.graphics.Rect

class PuzzleBoxViewModel(
    val idx: Int,
    val id: String,
    val rect: Rect,
    var backgroundColor: Int,
    var hasFocus: Boolean,
    var char: String
)
