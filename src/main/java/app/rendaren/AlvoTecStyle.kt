/*
 * Groups the Glance text styles and colors for rendering. paidIconTint may be null. logoResource
 * defaults to a fixed resource id unless the caller supplies one.
 */
package app.rendaren

import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

data class AlvoTecStyle(
    val titleTextStyle: TextStyle,
    val sectionTextStyle: TextStyle,
    val displayDateTextStyle: TextStyle,
    val errorTitleTextColor: ColorProvider,
    val backgroundColor: ColorProvider,
    val paidIconTint: ColorProvider?,
    val paidIconTextStyle: TextStyle,
    val capitalizeSectionText: Boolean,
    val headStoryBackgroundColor: ColorProvider,
    val logoResource: Int = 2131231141,
)
