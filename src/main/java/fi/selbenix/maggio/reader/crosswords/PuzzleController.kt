/*
 * Connects one crossword model to a PuzzleView and a PuzzleStore. The view reports taps, typed
 * characters, orientation switches and back presses. Each handler replaces viewModel with the
 * value returned by one of its modelWith methods and then pushes it to view.update. Saved fill
 * state is loaded once during construction and is written after every character change. The first
 * save, made when no saved file exists yet, tells the listener and the highlight coordinator that
 * the user has interacted. The listener is held only weakly.
 */
package fi.selbenix.maggio.reader.crosswords

import android.content.Context
import java.lang.ref.WeakReference

class PuzzleController(
    context: Context,
    val model: CrosswordsModel,
    val scale: Float,
    private val store: PuzzleStore
) : PuzzleViewListener {
    interface PuzzleControllerListener {
        fun onFocusReceived(controller: PuzzleController)
        fun userDidEnterFirstCharacter(controller: PuzzleController)
    }

    var viewModel =
        PuzzleViewModel(model, scale)
    private val puzzleViewHighlightCoordinator: PuzzleViewHighlightCoordinator

    private var listener: WeakReference<PuzzleControllerListener?>? = null

    val view: PuzzleView

    /**
     * The view must be assigned before loadState runs, because the load callback calls
     * view.update. The coordinator also needs the created view.
     */
    init {
        val createdPuzzleView = PuzzleView(context, viewModel)
        puzzleViewHighlightCoordinator = PuzzleViewHighlightCoordinator(createdPuzzleView, context)
        createdPuzzleView.setListener(this@PuzzleController)
        view = createdPuzzleView

        loadState()
    }

    fun setListener(listener: PuzzleControllerListener?) {
        this.listener = listener?.let { WeakReference(it) }
    }

    /**
     * Moves focus to the next box along the current orientation. It does nothing if the box id is
     * unknown or the box has no next neighbor.
     */
    private fun goNextFrom(bvmId: String) {
        val bvm = this.viewModel.boxViewModels[bvmId] ?: return
        val nextIdx = model.boxes[bvm.idx].nextNeighbor(viewModel.orientation) ?: return
        val nextBoxId = model.boxes[nextIdx].id

        viewModel = viewModel.modelWithBoxActivated(nextBoxId)
        view.update(viewModel)
    }

    private fun goPreviousFrom(bvmId: String) {
        val bvm = this.viewModel.boxViewModels[bvmId] ?: return
        val nextIdx = model.boxes[bvm.idx].prevNeighbor(viewModel.orientation) ?: return
        val nextBoxId = model.boxes[nextIdx].id

        viewModel = viewModel.modelWithBoxActivated(nextBoxId)
        view.update(viewModel)
    }

    private fun loadState() {
        store.loadState(viewModel) { this@PuzzleController.viewModel = it
            view.update(viewModel)
        }
    }

    /**
     * The file check comes before the save, so userDidEnterFirstCharacter and the interaction flag
     * fire only while no saved file exists yet.
     */
    private fun saveState() {
        store.exists { exists ->
            if (!exists) {
                listener?.get()?.userDidEnterFirstCharacter(this)
                puzzleViewHighlightCoordinator.userHasInteractedWithPuzzles()
            }
            store.saveState(viewModel)
        }
    }

    fun layoutView() {
        view.layout(viewModel.rect.left, viewModel.rect.top, viewModel.rect.right, viewModel.rect.bottom)
    }

    override fun boxTapped(boxId: String) {
        viewModel = viewModel.modelWithBoxTapped(boxId)
        view.update(viewModel)
        listener?.get()?.onFocusReceived(this)
    }

    /**
     * Empty or blank input, such as a deletion, is applied and saved without moving on. A typed
     * character also advances focus to the next box.
     */
    override fun charChanged(boxId: String, char: String) {
        val shouldGoNext = char.isNotEmpty() && !char.isBlank()
        viewModel = viewModel.modelWithCharChange(boxId, char)
        saveState()
        if (shouldGoNext) {
            goNextFrom(boxId)
        }
        view.update(viewModel)
    }

    /**
     * Switches orientation by sending the view model another tap on the already active box.
     */
    override fun switchOrientation() {
        val activeBoxView = this.viewModel.activeBoxView ?: return
        viewModel = viewModel.modelWithBoxTapped(activeBoxView.id)
        view.update(viewModel)
    }

    override fun goBack() {
        val activeBoxView = this.viewModel.activeBoxView ?: return
        goPreviousFrom(activeBoxView.id)
    }

    fun clearFocus() {
        viewModel = viewModel.modelWithNoFocus()
        view.update(viewModel)
    }

    fun didAppear() {
        puzzleViewHighlightCoordinator.opportunityToHighlight()
    }
}
