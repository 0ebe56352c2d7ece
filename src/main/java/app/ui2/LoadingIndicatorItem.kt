/*
 * Draws a centered spinner row as a lazy list item while visible is true, and nothing at all when
 * it is false, so no space is reserved while hidden. Both modes use full width and 40dp vertical
 * padding. Kind 0 uses a 40dp indicator and the facsimile test tag, while every other kind uses a
 * 35dp indicator and the search test tag, placed first in the modifier chain.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import colors.indicatorColor
import designsystem.LocalAppColors

internal class LoadingIndicatorItem(
    private val kind: Int,
    private val visible: Boolean,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        when (kind) {
            0 -> {
                // The itemScope argument is not read in either mode; only kind and visible decide
                // the output.
                if (visible) {
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 40.dp)
                                .testTag("testTag:features:facsimile:product:appendingIndicator"),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // The color is read from LocalAppColors, so it follows whatever app colors
                        // the surrounding composition provides.
                        CircularProgressIndicator(
                            modifier = Modifier.size(40.dp),
                            color = LocalAppColors.current.indicatorColor,
                        )
                    }
                }
            }
            else -> {
                if (visible) {
                    Row(
                        modifier =
                            Modifier
                                .testTag("testTag:features:search:loadingMoreIndicator")
                                .fillMaxWidth()
                                .padding(vertical = 40.dp),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(35.dp),
                            color = LocalAppColors.current.indicatorColor,
                        )
                    }
                }
            }
        }
    }
}
