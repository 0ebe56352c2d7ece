/*
 * Runs composables inside a Robolectric ComponentActivity and reads them back through an empty
 * compose rule, which finds whatever hierarchy the activity shows. One test calls a compiled
 * composable lambda in the middle of a real composition and checks that the composition carries on
 * around it. The other test places three boxes with LayoutActionLambda in a custom Layout and
 * reads their root positions. It then uses the list form of LayoutActionLambda to insert elements
 * into a plain list.
 */
package app.render

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.Constraints
import app.compose.ComposableConstants
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeRuntimeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * setup() drives the activity through create, start and resume before the content is attached,
     * so the rule can read the new hierarchy straight away.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
    }

    @Test
    fun compiledLambdaComposesThroughTheComposeComposer() {
        show {
            Text("before")
            // The compiled empty body casts the composer it is handed to Compose's Composer.
            ComposableConstants.composableLambda.invoke(currentComposer, 0)
            Text("after")
        }
        // Both texts are on screen only if composing went on past the lambda call, with the
        // composer left in a usable state.
        compose.onNodeWithText("before").assertIsDisplayed()
        compose.onNodeWithText("after").assertIsDisplayed()
    }

    @Test
    fun layoutActionPlacesByKindAndInsertsForKindThree() {
        show {
            val sixty = with(LocalDensity.current) { 60.toDp() }
            Layout(content = {
                Box(Modifier.testTag("up"))
                Box(Modifier.testTag("centred").requiredSize(sixty))
                Box(Modifier.testTag("diagonal"))
            }) { measurables, _ ->
                val placeables = measurables.map { it.measure(Constraints.fixed(40, 40)) }
                // Each placeable is fixed at 40 by 40 px inside a 100 by 100 layout, and all three
                // use an offset of 20 with kinds 0, 1 and 2.
                layout(100, 100) {
                    LayoutActionLambda(20, 0, placeables[0]).invoke(this)
                    LayoutActionLambda(20, 1, placeables[1]).invoke(this)
                    LayoutActionLambda(20, 2, placeables[2]).invoke(this)
                }
            }
        }
        fun at(tag: String) = compose.onNodeWithTag(tag).fetchSemanticsNode().positionInRoot
        // Kind 0 moves the box straight up by the whole offset: x stays 0 and y is -20.
        assertEquals(Offset(0f, -20f), at("up"))
        // 60 px of content in a 40 px slot stays centred on -offset / 2.
        assertEquals(Offset(-10f, -10f), at("centred"))
        // Kind 2 moves the box by half the offset on both axes, to (10, 10).
        assertEquals(Offset(10f, 10f), at("diagonal"))

        // The two-argument form works on a list: its elements go in at index 1, so ["a", "d"]
        // becomes ["a", "b", "c", "d"].
        val list = mutableListOf<Any?>("a", "d")
        LayoutActionLambda(1, listOf("b", "c")).invoke(list)
        assertEquals(listOf("a", "b", "c", "d"), list)
    }
}
