/*
 * A titled group of list items. A Group can also nest other Groups.
 */
package app.settings.items

import kotlinx.collections.immutable.ImmutableList

data class Group(
    val type: GroupType,
    val titleRes: Int,
    val items: ImmutableList<ListItem>,
) : ListItem
