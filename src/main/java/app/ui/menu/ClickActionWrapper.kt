package app.ui.menu

/**
 * Holds no state beyond its fields; invoking it only calls onClick.
 */
class ClickActionWrapper(
    // Identifies the call site; every variant runs onClick
    val variant: Int,
    val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
