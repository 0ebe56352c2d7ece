/*
 * Tests the crossword PuzzleController under Robolectric, both through direct calls and through
 * its view and text field: filling boxes, moving the active box, turning the typing direction,
 * going back on delete, saving fills to a file and the flashing hint. Each test builds a fresh
 * controller over the same four-box grid, with a PuzzleStore on a file in a temporary folder. A
 * second controller on the same file shows what the first one saved. The hint tests depend on a
 * reminder counter in the app's legacy preferences and on state kept beyond one controller.
 */
package fi.selbenix.maggio.reader.crosswords

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import fi.selbenix.common.Helpers
import fi.selbenix.common.utils.AndroidVersionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class PuzzleControllerTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * Runs each task on the calling thread, so the store's reads and writes finish before the next
     * line; the test that reads the file's bytes right after typing depends on this.
     */
    private val direct = Executor { it.run() }

    /** A 3x2 grid: a b c on the first row, d under a. */
    private fun model() = CrosswordsModel(listOf(
        CrosswordsModel.Box("a", 0, 0, Rect(0, 0, 10, 10)),
        CrosswordsModel.Box("b", 1, 0, Rect(10, 0, 20, 10)),
        CrosswordsModel.Box("c", 2, 0, Rect(20, 0, 30, 10)),
        CrosswordsModel.Box("d", 0, 1, Rect(0, 10, 10, 20)),
    ))

    /**
     * The 2f factor shows in the first test: the grid's content bounds of 30 by 20 come out as a
     * view rect of 60 by 40.
     */
    private fun controller(path: File) =
        PuzzleController(ApplicationProvider.getApplicationContext(), model(), 2f, PuzzleStore(path.path, direct, direct))

    @Test
    fun typingFillsTheBoxMovesOnAndSavesTheFill() {
        val file = File(folder.root, "puzzle")
        val controller = controller(file)
        controller.boxTapped("a")
        // The typing direction starts across, so after a letter in a the active box moves to its
        // right-hand neighbour, b.
        controller.charChanged("a", "X")

        assertEquals("X", controller.viewModel.boxViewModels.getValue("a").char)
        assertEquals("b", controller.viewModel.activeBoxView!!.id)
        assertEquals(Rect(0, 0, 60, 40), controller.viewModel.rect)
        // The saved file holds a map from box id to letter, and only the box that was filled has
        // an entry.
        assertEquals(mapOf("a" to "X"), Helpers.deserialize(file.readBytes()))
        // A new controller on the same file shows the saved fill.
        assertEquals("X", controller(file).viewModel.boxViewModels.getValue("a").char)
    }

    @Test
    fun aTapOnTheViewAndTypedTextReachTheController() {
        val controller = controller(File(folder.root, "puzzle"))
        // Lays the view out so that the touch below lands on a sized view.
        controller.layoutView()
        // Touch at (25, 5) in view pixels; at factor 2 this is (12.5, 2.5) in grid units, which
        // falls in b's rect of 10..20 by 0..10.
        val up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 25f, 5f, 0)
        controller.view.dispatchTouchEvent(up)
        assertEquals("b", controller.viewModel.activeBoxView!!.id)
        val edit = controller.view.getChildAt(0) as EditText
        edit.setText("k")
        // A lower-case letter is stored upper-case, and typing moves on across to c.
        assertEquals("K", controller.viewModel.boxViewModels.getValue("b").char)
        assertEquals("c", controller.viewModel.activeBoxView!!.id)
        // A filled box tapped again takes a letter typed over it (a keyboard types at the cursor).
        controller.boxTapped("b")
        // The field now holds two letters; the controller keeps the newly typed one.
        edit.text.insert(edit.selectionStart, "z")
        assertEquals("Z", controller.viewModel.boxViewModels.getValue("b").char)
    }

    @Test
    fun theKeyboardsDeleteInAnEmptyBoxGoesBackAndItsSpaceTurnsTheWord() {
        val controller = controller(File(folder.root, "puzzle"))
        // On screen, so that the keys' posted calls run.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(controller.view)
        controller.boxTapped("b")
        val edit = controller.view.getChildAt(0) as EditText
        fun press(key: Int) {
            edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            // Runs the posted calls the key event queued, before the next assertion.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Delete in the empty box b moves back to a instead of clearing anything.
        press(KeyEvent.KEYCODE_DEL)
        assertEquals("a", controller.viewModel.activeBoxView!!.id)
        press(KeyEvent.KEYCODE_SPACE)
        assertEquals(CrosswordsModel.Orientation.DOWN, controller.viewModel.orientation)
    }

    @Test
    fun tappingTheActiveBoxTurnsTypingDownAndHighlightsItsWord() {
        val controller = controller(File(folder.root, "puzzle"))
        controller.boxTapped("a")
        // A tap on a highlights its across word a, b, c, so c gets the word colour.
        assertEquals(PuzzleViewModel.WORD_COLOR, controller.viewModel.boxViewModels.getValue("c").backgroundColor)
        // A second tap on the box that is already active turns the direction down; its word
        // becomes a, d and c drops back to the empty colour.
        controller.boxTapped("a")
        assertEquals(CrosswordsModel.Orientation.DOWN, controller.viewModel.orientation)
        assertEquals(PuzzleViewModel.WORD_COLOR, controller.viewModel.boxViewModels.getValue("d").backgroundColor)
        assertEquals(PuzzleViewModel.EMPTY_COLOR, controller.viewModel.boxViewModels.getValue("c").backgroundColor)
        controller.charChanged("a", "Q")
        // With the direction down, a letter in a moves on to d, the box below.
        assertEquals("d", controller.viewModel.activeBoxView!!.id)
    }

    @Test
    fun deletingStaysGoingBackStopsAtTheEdge() {
        val controller = controller(File(folder.root, "puzzle"))
        controller.boxTapped("b")
        controller.charChanged("b", "Q")
        // Typing Q in b moved the active box to c, so going back returns to b.
        controller.goBack()
        // Clearing a letter leaves the active box in place.
        controller.charChanged("b", "")
        assertEquals("" to "b", controller.viewModel.boxViewModels.getValue("b").char to controller.viewModel.activeBoxView!!.id)
        controller.goBack()
        assertEquals("a", controller.viewModel.activeBoxView!!.id)
        // Box a starts the word, so going back from it stays on a.
        controller.goBack()
        assertEquals("a", controller.viewModel.activeBoxView!!.id)
        controller.clearFocus()
        assertTrue(controller.viewModel.boxViewModels.values.none { it.hasFocus })
    }

    @Test
    fun theHintFlashesUntilTheFirstLetterIsTyped() {
        val controller = controller(File(folder.root, "puzzle"))
        // The hint flashes when the puzzle appears and nothing has been typed yet.
        controller.didAppear()
        assertTrue(controller.view.isFlashing)
        // The first letter typed stops the hint beyond this controller: a new one on a different
        // file does not flash.
        controller.charChanged("a", "X")
        val next = controller(File(folder.root, "next"))
        next.didAppear()
        assertFalse(next.view.isFlashing)
    }

    @Test
    fun theHintStopsAfterTenReminders() {
        val preferences = AndroidVersionUtils.legacyPreferences(ApplicationProvider.getApplicationContext())
        // A stored reminder count of 10 still flashes and a count of 11 does not, which sets the
        // limit checked here.
        preferences.edit().putInt("fi.selbenix.puzzles.num_interactive_reminders", 10).commit()
        val tenth = controller(File(folder.root, "puzzle")).apply { didAppear() }
        assertTrue(tenth.view.isFlashing)
        preferences.edit().putInt("fi.selbenix.puzzles.num_interactive_reminders", 11).commit()
        val eleventh = controller(File(folder.root, "next")).apply { didAppear() }
        assertFalse(eleventh.view.isFlashing)
    }
}
