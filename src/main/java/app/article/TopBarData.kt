/*
 * Holds whether the article top bar is transparent, plus its action items.
 */
package app.article

import ads.compose.TopBarAction
import kotlinx.collections.immutable.ImmutableList

data class TopBarData(
    val transparentTopBar: Boolean,
    val topBarItems: ImmutableList<TopBarAction>,
)
