package app.dispatch

/**
 * Stores the collected item on the owner, then runs the action with the owner's current state.
 */
internal class ItemCollectLambda(
    private val owner: ItemOwner,
    private val action: suspend (ItemState) -> Unit,
) {

    suspend operator fun invoke(item: Item) {
        // The item is stored before the action runs, so the action already sees it through the
        // owner.
        owner.captured = item
        action(owner.currentState)
    }
}
