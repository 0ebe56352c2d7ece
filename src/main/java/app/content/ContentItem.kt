package app.content

import app.design.teaser.PaidData
import app.design.teaser.TitleLabelData

/** An item of a story list: its title and logo, its paid-content data, premium flag and label. */
open class ContentItem(
    val title: String,
    val storyLogo: String,
    val paidData: PaidData?,
    val isPremium: Boolean?,
    val labelData: TitleLabelData?,
)
