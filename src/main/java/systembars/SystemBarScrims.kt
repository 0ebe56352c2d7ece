package systembars

import android.graphics.Color

/** The navigation bar scrims for light and dark themes in edge-to-edge mode (translucent white and dark grey). */
val lightScrim: Int = Color.argb(0xe6, 0xFF, 0xFF, 0xFF)
val darkScrim: Int = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
