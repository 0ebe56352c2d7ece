package app.theme2

import androidx.compose.ui.text.TextStyle

/** The parent of the brands' type scales: the one style every scale has is its common style. */
abstract class TypeScaleBase {
    abstract val common: TextStyle
}

/** The parent of the older brands' typography sets, which share no style through it. */
abstract class TypographyBase
