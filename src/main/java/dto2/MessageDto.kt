/*
 * Display message whose fields are all optional; showLoginButton defaults to false.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = MessageDtoSerializer::class)
data class MessageDto(val iconName: String? = null, val title: String? = null, val description: String? = null, val showLoginButton: Boolean = false)
