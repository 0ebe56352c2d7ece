package app.rendaren

import androidx.glance.text.TextStyle as TextStyleHolder
import androidx.glance.unit.ColorProvider as ColorHolder
import androidx.glance.unit.ColorProvider as ColorValue

/**
 * Style values for the news widget; only logoResource has a default, so every other field must be
 * given when building an instance.
 */
data class AlvoTecStyle(
    val titleTextStyle: TextStyleHolder,
    val sectionTextStyle: TextStyleHolder,
    val displayDateTextStyle: TextStyleHolder,
    val errorTitleTextColor: ColorHolder,
    val backgroundColor: ColorHolder,
    val paidIconTint: ColorHolder?,
    val paidIconTextStyle: TextStyleHolder,
    val capitalizeSectionText: Boolean,
    val headStoryBackgroundColor: ColorValue,
    val logoResource: Int = 2131231141,
)
