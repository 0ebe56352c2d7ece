/*
 * Holds sign-in status, subscriber flag and names; the default values describe a signed-out
 * reader.
 */
package app.feed

internal data class ProfileData(
  val isLoggedIn: Boolean = false,
  val isSubscriber: Boolean = false,
  val firstName: String? = null,
  val lastName: String? = null,
)
