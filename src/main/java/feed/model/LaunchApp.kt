/*
 * Marker pairing a package name with a fallback URL string.
 */
package feed.model

data class LaunchApp(
	val packageName: String,
	val fallbackUrl: String,
) : Marker
