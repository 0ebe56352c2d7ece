/*
 * Holds a content teaser that adds a link and a display date to the base item. Its two
 * constructors take the same data in different orders.
 */
package app.story

import app.content.ContentItem
import app.design.teaser.PaidData
import app.design.teaser.TitleLabelData

class StoryCard :
    ContentItem {

    val link: String?
    val displayDate: String?

    constructor(title: String, storyLogo: String, paidData: PaidData?, isPremium: Boolean?, labelData: TitleLabelData?, displayDate: String?, link: String?) : super(title, storyLogo, paidData, isPremium, labelData) {
        this.displayDate = displayDate
        this.link = link
    }

    /**
     * Passes isAdvertisement into the base's isPremium position and requires a non-null
     * displayDate, unlike the first constructor.
     */
    constructor(title: String, storyLogo: String, isAdvertisement: Boolean?, displayDate: String, contentLink: String?, paidData: PaidData?, labelData: TitleLabelData?) : super(title, storyLogo, paidData, isAdvertisement, labelData) {
        this.displayDate = displayDate
        this.link = contentLink
    }
}
