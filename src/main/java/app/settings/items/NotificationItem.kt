/*
 * Notification toggle row with enabled and loading flags, an optional linked subtitle and a tag.
 */
package app.settings.items

data class NotificationItem(
    val titleId: Int,
    val enabled: Boolean,
    val isLoading: Boolean,
    val subtitle: DescriptionWithLink?,
    val tag: String,
) : ListItem
