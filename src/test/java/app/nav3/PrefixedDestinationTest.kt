/*
 * Checks that PrefixedDestination puts a prefix built from a graph path in front of a wrapped
 * destination's route, its base route and the routes of directions built through it.
 */
package app.nav3

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.Direction
import org.junit.Assert.assertEquals
import org.junit.Test

class PrefixedDestinationTest {
    /**
     * A minimal spec with one String argument, path; Content draws nothing because only routes are
     * checked.
     */
    private object Section : DestinationSpec<String> {
        override val baseRoute = "section"
        override val route = "section/{path}"
        override fun argsFrom(bundle: Bundle?) = bundle?.getString("path").orEmpty()
        override fun argsFrom(savedStateHandle: SavedStateHandle) = savedStateHandle.get<String>("path").orEmpty()
        override fun invoke(navArgs: String) = Direction("section/$navArgs")
        @Composable
        override fun DestinationScope<String>.Content() = Unit
    }

    @Test
    fun routesAndDirectionsCarryTheSamePrefix() {
        val destination = PrefixedDestination("news/home", Section)
        // Worked example: "news/home" becomes the prefix "news_home", joined with no separator, so
        // "section/{path}" turns into "news_homesection/{path}".
        assertEquals("news_homesection/{path}", destination.route)
        assertEquals("news_homesection", destination.baseRoute)
        // A direction built through the wrapper resolves to the wrapper's route, not the wrapped one.
        assertEquals("news_homesection/sport", destination.invoke("sport").route)
    }
}
