package feed.model

/**
 * Level defaults to 1; only level 2 changes the string form.
 */
abstract class MenuItem2 @JvmOverloads constructor(
    private val screenName: String,
    val level: Int = 1,
) : app.article4.UiAction {
    /** The screen's name, as the analytics tracker reports a screen view. */
    val name: String get() = screenName

    // Level 2 also reports the screen name as its fallback screen name.
    override fun toString(): String = when (level) {
        2 -> super.toString() + ", fallbackScreenName: " + screenName
        else -> super.toString()
    }
}
