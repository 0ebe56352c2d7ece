package widgets

import androidx.compose.ui.graphics.Color
import app.theme2.InkColors

/** The brand's main accent colour. */
fun InkColors.primaryAccent(): Color = primary

/** The brand's second accent colour, the one its paid-content label is drawn in. */
fun InkColors.secondaryAccent(): Color = paidText
