/*
 * Tests WebViewState's page-load progress, its items flow and its file-chooser callback. A new
 * state is built for each test, since JUnit creates a new test object per method. Progress follows
 * loadingState: zero at the start, a Loading fraction as given, and one once the load has
 * finished.
 */
package app.solratix

import android.net.Uri
import android.webkit.ValueCallback
import app.web.WebContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WebViewStateTest {
    /**
     * The unconfined scope runs the state's coroutine work in the calling thread.
     */
    private val state = WebViewState(WebContent.Url("https://example.invalid/a"), CoroutineScope(Dispatchers.Unconfined), "https://example.invalid/a", true)

    @Test
    fun progressFollowsThePageLoadAndScrollReplacesOnlyTheState() = runBlocking {
        assertEquals("https://example.invalid/a", state.url)
        assertEquals(0f, state.progress)
        state.loadingState = PageState.Loading(0.45f)
        assertEquals(0.45f, state.progress)
        state.loadingState = PageState.Finished
        assertEquals(1f, state.progress)

        state.updateContent(DownState(120))
        // first waits for the items emission that carries the DownState; its item list must still
        // be empty.
        assertEquals(ItemsState(DownState(120), emptyList()), state.items.first { it.state is DownState })
    }

    @Test
    fun aFileChooserIsAnsweredOnceWithAnEmptyArrayWhenNothingWasChosen() {
        val answers = mutableListOf<Array<Uri>?>()
        // The pending chooser callback is held in a value the state exposes, and it records each
        // answer it gets.
        state.filePathCallback.value = ValueCallback { answers += it }
        state.onFileChosen(null)
        // The second call finds no callback, because the first answer cleared it, so it adds
        // nothing.
        state.onFileChosen(null)

        assertEquals(1, answers.size)
        // A null choice is answered with an empty array rather than null.
        assertEquals(0, answers[0]!!.size)
        assertNull(state.filePathCallback.value)
    }
}
