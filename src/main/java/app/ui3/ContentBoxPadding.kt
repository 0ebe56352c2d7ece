package app.ui3

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme2.LocalWindowSizeClass
import app.theme2.contentWidthFraction

/** The screen's content box: the window's content width (all of a compact window, less on wider ones). */
@Composable
fun Modifier.contentBoxPadding(): Modifier = fillMaxWidth(contentWidthFraction(LocalWindowSizeClass.current))
