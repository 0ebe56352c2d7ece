package fi.selbenix.maggio.reader.crosswords

import android.graphics.Rect

/**
 * A crossword's grid as the page gives it: its boxes with their cell in the grid and their place on
 * the page (unscaled pixels). A box's neighbours are the boxes in the next and previous cell of its
 * row (ACROSS) or column (DOWN).
 */
class CrosswordsModel(val boxes: List<Box>) {
    enum class Orientation { ACROSS, DOWN }

    class Box(val id: String, val column: Int, val row: Int, val rect: Rect) {
        internal lateinit var indexOfCell: Map<Pair<Int, Int>, Int>

        fun nextNeighbor(orientation: Orientation): Int? = neighbor(orientation, 1)
        fun prevNeighbor(orientation: Orientation): Int? = neighbor(orientation, -1)

        private fun neighbor(orientation: Orientation, step: Int): Int? = when (orientation) {
            Orientation.ACROSS -> indexOfCell[column + step to row]
            Orientation.DOWN -> indexOfCell[column to row + step]
        }
    }

    init {
        val indexOfCell = boxes.withIndex().associate { (index, box) -> (box.column to box.row) to index }
        boxes.forEach { it.indexOfCell = indexOfCell }
    }
}
