package app.settings.items

import app.brand.InkIcon
import kotlinx.collections.immutable.ImmutableList

/**
 * Content made of bullet points, each an icon and its string resource, shown in list order.
 */
class BulletPointsItem(val bulletPoints: ImmutableList<Pair<InkIcon, Int>>) : ContentItem
