package app.typography

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.style.LineBreak

/** The line-break strategy of body and title text; the paragraph preset's own unless a screen provides another. */
val LocalLineBreakStrategy = staticCompositionLocalOf { LineBreak.Paragraph.strategy }
