package app.render

/** The compiled code's name for Material's tab position (left, width, content width). */
typealias VisibleTabPosition = androidx.compose.material3.TabPosition
