/*
 * Extends ListItemData with title and storyLogo and passes null for its other three arguments;
 * subtitle, imageSize and sponsored stay fixed at null, null and false.
 */
package ui.teaser2

import app.listitem.ListItemData
import app.ui3.ImageData

class TeaserItem(
    title: String,
    storyLogo: String,
    val imageData: ImageData?,
    val section: String?,
    val timestamp: String?
) : ListItemData(
    title,
    storyLogo,
    null,
    null,
    null,
){
    val subtitle: String? = null
    val imageSize: Int? = null
    val sponsored: Boolean = false
}
