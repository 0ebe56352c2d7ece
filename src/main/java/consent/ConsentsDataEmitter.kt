/*
 * Pushes the manager's cached consents, even null, into its event flow.
 */
package consent

internal class ConsentsDataEmitter(
    private val manager: ConsentManager,
) {
    suspend fun emit() {
        manager.consentsEvents.emit(manager.cachedConsents)
    }
}
