package feed.model

/**
 * Kind defaults to 1; only kind 2 changes the string form.
 */
sealed class MenuItem2(
    val label: String,
    val kind: Int = 1,
) {
    // Kind 2 also reports the label as its fallback screen name.
    override fun toString(): String = when (kind) {
        2 -> super.toString() + ", fallbackScreenName: " + label
        else -> super.toString()
    }
}
