package app.facsimile3

/** The product screen's retry (index 0: the feed loads again) and its go-ahead for a pending download (any other index). */
internal class ViewModelFlagAction(
    private val viewModel: FacsimileFeedViewModel,
    private val switchIndex: Int
) : () -> Unit {
    /**
     * Index 0 reports completion with false, every other index with true.
     */
    override fun invoke() {
        when (switchIndex) {
            0 -> viewModel.onLoadComplete(false)
            else -> viewModel.onLoadComplete(true)
        }
    }
}
