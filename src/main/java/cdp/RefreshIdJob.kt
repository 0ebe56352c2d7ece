package cdp

class RefreshIdJob internal constructor(
    private val cdpProvider: CdpProvider
) {
    suspend fun run() {
        val ready = cdpProvider.identityReady
        val experienceCloudIdFlow = cdpProvider.identityFlow
        // While identity is not ready the flow is set to null, so collectors never keep an id from
        // before.
        if (!ready) {
            // Identity is not ready yet
            experienceCloudIdFlow.emit(null) // Reset the ID flow
            return
        }
        val newId = cdpProvider.fetchExperienceCloudId()
        // A failed lookup emits null as well, because fetchExperienceCloudId turns errors into
        // null.
        experienceCloudIdFlow.emit(newId)
    }
}
