package app.theme2

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The current brand's typography set; each screen casts it to the brand's own type. Reading it
 * outside a theme that provides one fails.
 */
@JvmField
val LocalTypography: ProvidableCompositionLocal<Any> =
    staticCompositionLocalOf { throw IllegalStateException("No LocalTypography provided") }

/** The same local as [LocalTypography], under the name most screens read it by. */
@JvmField
val LocalInkTypography: ProvidableCompositionLocal<Any> = LocalTypography
