package app.navbar

/**
 * Invokes the click callback with its item.
 */
class ItemClick(val onClick: (NavigationItem) -> Unit, val item: NavigationItem, val kind: Int) : () -> Unit {
    /**
     * Runs the callback once with the stored item; the kind is carried along but not read here.
     */
    override fun invoke() {
        onClick.invoke(item)
    }
}
