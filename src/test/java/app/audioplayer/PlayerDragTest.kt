package app.audioplayer

import androidx.compose.runtime.mutableFloatStateOf
import android.os.Looper
import audio.player.PlayerMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerDragTest {
    // Compose state was written: its apply notification runs on the main looper, which Robolectric clears after
    // each test; left there, it stalls Compose's main dispatcher for every later Compose test.
    @After fun settle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun dragsAddUpToTheThresholdThenChangeModeAndReset() {
        val changes = mutableListOf<Any?>()
        val dragAmount = mutableFloatStateOf(0f)
        val expand = ModeChangeHandler(DragAmountHandler(1.0f, { changes += it }, dragAmount), 1)

        expand(-0.6f)
        assertEquals(emptyList<Any?>(), changes)
        expand(-0.5f)
        assertEquals(listOf<Any?>(PlayerMode.Expanded), changes)
        assertEquals(0f, dragAmount.floatValue, 0f)

        ModeChangeHandler(DragAmountHandler(1.0f, { changes += it }, dragAmount), 0)(1.2f)
        assertEquals(PlayerMode.Minimized, changes.last())
    }
}
