/*
 * Value carrying the text, bullet points, image and optional placeholder that the cover layouts
 * receive.
 */
package app.talvizo

import app.ui3.ImageData
import app.collections.ItemList

data class TalviZoData(
    val title:            String,
    val bulletPoints:     ItemList<String>,
    val name:             String,
    val displayDate:      String,
    val imageData:        ImageData,
    val placeholderImage: Int?,
)
