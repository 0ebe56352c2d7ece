package app.feed

// Wraps a string in a ToggleSavedAssetStatus and forwards it.
class StringConsumerAdapter(
    private val variant: Int,
    private val onToggle: (ToggleSavedAssetStatus) -> Unit
) : (String) -> Unit {
    /**
     * Both branches wrap the string the same way, so variant does not change the result.
     */
    override fun invoke(value: String) {
        when (variant) {
            0 -> {
                onToggle(ToggleSavedAssetStatus(value))
            }
            else -> {
                onToggle(ToggleSavedAssetStatus(value))
            }
        }
    }
}
