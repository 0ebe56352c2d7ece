/*
 * Holds a message's icon, title, description and a login-button flag.
 */
package feed.model

import app.brand.InkIcon

data class Message(
    val icon: InkIcon,
    val title: String,
    val description: String,
    val showLoginButton: Boolean
)
