/*
 * Draws a group header as full-width text. It uses a background from the current app colors, 16 dp
 * of vertical padding and the header style from paddingTokens. The variant only decides whether a
 * test tag is added to the modifier chain. Both branches draw only when iconResolver is null.
 */
package app.editions.screen

import Rc.IconResolver
import Ya.LocalAppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import e4.groupHeaderBackground
import ta.TextStyles

class GroupHeaderComposable(
    private val iconResolver: IconResolver?,
    private val paddingTokens: TextStyles,
    // 0 renders the header without a test tag, any other value adds one
    private val variant: Int,
): @Composable (String) -> Unit {

    @Composable
    override fun invoke(header: String) {
        when (variant) {
            // With a non-null iconResolver this branch emits nothing.
            0 -> if (iconResolver == null) {
                Text(
                    text = header,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(groupHeaderBackground(LocalAppColors.current))
                        .padding(vertical = 16.dp),
                    style = paddingTokens.header
                )
            }
            else -> if (iconResolver == null) {
                // This matches the variant 0 text except for the test tag. The tag is appended
                // last, so it applies to the padded, full-width node.
                Text(
                    text = header,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(groupHeaderBackground(LocalAppColors.current))
                        .padding(vertical = 16.dp)
                        .testTag("testTag:features:facsimile:product:groupHeader"),
                    style = paddingTokens.header
                )
            }
        }
    }
}
