package app.rendaren

import f2.ColorHolder
import k2.TextStyleHolder
import l2.ColorValue

/**
 * Style values for the news widget; only logoResource has a default, so every other field must be
 * given when building an instance.
 */
data class AlvoTecStyle(
    val titleTextStyle: TextStyleHolder,
    val sectionTextStyle: TextStyleHolder,
    val displayDateTextStyle: TextStyleHolder,
    val errorTitleTextColor: ColorHolder?,
    val backgroundColor: ColorHolder?,
    val paidIconTint: ColorHolder?,
    val paidIconTextStyle: TextStyleHolder,
    val logoResource: Int = 2131231141,
    val capitalizeSectionText: Boolean,
    val headStoryBackgroundColor: ColorValue,
)
