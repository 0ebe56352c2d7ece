package fi.selbenix.maggio.reader.crosswords

/** What the user does in a [PuzzleView]. */
interface PuzzleViewListener {
    fun boxTapped(boxId: String)
    fun charChanged(boxId: String, char: String)
    fun switchOrientation()
    fun goBack()
}
