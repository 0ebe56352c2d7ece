/*
 * Holds a label's text and its TitleLabelType style, and either may be null.
 */
package feed.model

import teaser.TitleLabelType

data class TitleLabel(
    val text: String?,
    val style: TitleLabelType?
)
