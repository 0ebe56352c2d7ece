/*
 * Draws a card with a bold title and a description below it. The background is cut to cardShape,
 * with 16 dp padding inside.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class ScaleSettingsContent(
    private val backgroundColor: Color,
    private val titleStyle: TextStyle,
    private val descriptionStyle: TextStyle,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .background(backgroundColor, cardShape)
                .padding(16.dp),
        ) {
            Text(
                text = stringResource(2131886868),
                style = titleStyle.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                text = stringResource(2131886867),
                modifier = Modifier.padding(top = 8.dp),
                style = descriptionStyle,
            )
        }
    }
}
