package fi.selbenix.maggio.reader.crosswords

import android.graphics.Color
import android.graphics.Rect
import android.text.InputType

/**
 * What a [PuzzleView] draws: each box scaled to the page's size on screen, the active box and the
 * direction typing moves in. Each change gives a new model; only [fillState] is set in place.
 */
class PuzzleViewModel private constructor(
    val model: CrosswordsModel,
    val scale: Float,
    val boxViewModels: Map<String, PuzzleBoxViewModel>,
    val activeBoxId: String?,
    val orientation: CrosswordsModel.Orientation,
) {
    constructor(model: CrosswordsModel, scale: Float) : this(
        model, scale,
        model.boxes.withIndex().associate { (idx, box) ->
            box.id to PuzzleBoxViewModel(idx, box.id, scaled(box.rect, scale), EMPTY_COLOR, false, "")
        },
        null, CrosswordsModel.Orientation.ACROSS,
    )

    val backgroundColor: Int = Color.BLACK
    val inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    /** The bounds of all boxes, in the parent's coordinates. */
    val rect: Rect = Rect().also { bounds -> boxViewModels.values.forEach { bounds.union(it.rect) } }
    val activeBoxView: PuzzleBoxViewModel? get() = activeBoxId?.let { boxViewModels[it] }

    /** The filled characters by box id; set, it fills the boxes it names. */
    var fillState: Map<String, String>
        get() = boxViewModels.values.filter { it.char.isNotEmpty() }.associate { it.id to it.char }
        set(value) = value.forEach { (id, char) -> boxViewModels[id]?.char = char }

    fun fillState(): Map<String, String> = fillState

    fun modelWithBoxActivated(boxId: String) = copy(boxId, orientation)

    /** Tapping the active box again switches between across and down; another box becomes active. */
    fun modelWithBoxTapped(boxId: String): PuzzleViewModel =
        if (boxId == activeBoxId) copy(boxId, if (orientation == CrosswordsModel.Orientation.ACROSS) CrosswordsModel.Orientation.DOWN else CrosswordsModel.Orientation.ACROSS)
        else copy(boxId, orientation)

    fun modelWithCharChange(boxId: String, char: String): PuzzleViewModel =
        copy(activeBoxId, orientation, mapOf(boxId to char))

    fun modelWithNoFocus() = copy(null, orientation)

    private fun copy(active: String?, orientation: CrosswordsModel.Orientation, chars: Map<String, String> = emptyMap()): PuzzleViewModel {
        val word = active?.let { wordOf(it, orientation) } ?: emptySet()
        val boxes = boxViewModels.mapValues { (id, box) ->
            val color = when (id) {
                active -> ACTIVE_COLOR
                in word -> WORD_COLOR
                else -> EMPTY_COLOR
            }
            PuzzleBoxViewModel(box.idx, id, box.rect, color, id == active, chars[id] ?: box.char)
        }
        return PuzzleViewModel(model, scale, boxes, active, orientation)
    }

    /** The ids of the boxes in the active box's word: its unbroken run in the given direction. */
    private fun wordOf(boxId: String, orientation: CrosswordsModel.Orientation): Set<String> {
        val start = boxViewModels[boxId]?.idx ?: return emptySet()
        val ids = mutableSetOf(boxId)
        for (step in listOf(CrosswordsModel.Box::nextNeighbor, CrosswordsModel.Box::prevNeighbor)) {
            var idx: Int? = step(model.boxes[start], orientation)
            while (idx != null) {
                ids += model.boxes[idx].id
                idx = step(model.boxes[idx], orientation)
            }
        }
        return ids
    }

    companion object {
        const val EMPTY_COLOR = Color.WHITE
        const val WORD_COLOR = 0xFFB3E5FC.toInt()
        const val ACTIVE_COLOR = 0xFF4FC3F7.toInt()

        private fun scaled(rect: Rect, scale: Float) = Rect(
            (rect.left * scale).toInt(), (rect.top * scale).toInt(),
            (rect.right * scale).toInt(), (rect.bottom * scale).toInt(),
        )
    }
}
