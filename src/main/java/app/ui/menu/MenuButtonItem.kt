/*
 * Models a titled menu button, comparing, hashing and printing it by its title and click action.
 */
package app.ui.menu

class MenuButtonItem(
    val title: String,
    val onClick: () -> Unit
) : MenuItem2 {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuButtonItem) return false

        if (this.title != other.title) return false
        // Lambdas compare by identity, so two items with the same title but separately created
        // actions are unequal.
        if (this.onClick != other.onClick) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting at 0 makes the first step yield the title's hash unchanged.
        var h = 0
        h = 31 * h + this.title.hashCode()
        h = 31 * h + this.onClick.hashCode()
        return h
    }

    override fun toString(): String {
        return "MenuButtonItem(" +
                "title=$title, " +
                "onClick=${this.onClick}" +
                ")"
    }
}
