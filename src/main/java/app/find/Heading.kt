/*
 * Groups three required strings: title, logo and background image URL.
 */
package app.find

data class Heading(
    val title: String,
    val logo: String,
    val backgroundImageUrl: String,
)
