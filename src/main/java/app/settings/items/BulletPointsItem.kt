package app.settings.items

import kotlinx.collections.immutable.ImmutableList

/**
 * Content made of bullet point strings, shown in list order.
 */
class BulletPointsItem(val bulletPoints: ImmutableList<String>) : ContentItem
