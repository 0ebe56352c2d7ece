package app.rendaren

import androidx.compose.ui.graphics.Color

/** The news widget's colours of one theme (the day or night colours of its ColorProviders). */
class WidgetColors(
    val primaryText: Color,
    val secondaryText: Color,
    val background: Color,
    val accent: Color,
    val highlight: Color,
)

val LightWidgetColors = WidgetColors(Color(0xFF1A1A1A), Color(0xFF6B6B6B), Color(0xFFFFFFFF), Color(0xFFC8102E), Color(0xFFF2F2F2))

val DarkWidgetColors = WidgetColors(Color(0xFFF2F2F2), Color(0xFFA0A0A0), Color(0xFF121212), Color(0xFFFF4D5E), Color(0xFF2A2A2A))
