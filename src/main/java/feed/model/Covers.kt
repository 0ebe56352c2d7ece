/*
 * Groups three Cover sizes, and any of them may be null.
 */
package feed.model

data class Covers(
    val small: Cover?,
    val large: Cover?,
    val master: Cover?,
)
