package app.banner

/**
 * Collects CDP identity updates.
 */
class ProfileLoadRoutine(
    private val dependencies: AdSdkContext
) {

    /**
     * Only keeps the identity flow collected; emissions themselves are discarded.
     */
    suspend fun run() {

        dependencies.cdpProvider.identityFlow.safeEmission().collect {
            // no actions
        }
    }

}
