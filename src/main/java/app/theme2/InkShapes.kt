package app.theme2

import androidx.compose.foundation.shape.CornerBasedShape as e_2
import androidx.compose.material3.ShapeDefaults

/**
 * Each of the five sizes defaults to its own Material shape, so callers override only the shapes they
 * change.
 */
data class InkShapes(
    val extraSmall: e_2 = ShapeDefaults.ExtraSmall,
    val small: e_2 = ShapeDefaults.Small,
    val medium: e_2 = ShapeDefaults.Medium,
    val large: e_2 = ShapeDefaults.Large,
    val extraLarge: e_2 = ShapeDefaults.ExtraLarge,
)
