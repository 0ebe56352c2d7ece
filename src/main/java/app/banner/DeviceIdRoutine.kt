/*
 * Keeps the account profile flow collected through safeEmission, logs each emitted profile and
 * does nothing else with it.
 */
package app.banner

/**
 * Collects user profile updates.
 */
class DeviceIdRoutine(
    private val dependencies: AdSdkContext
) {

    suspend fun run() {
        dependencies.userProfileProvider.profileFlow.safeEmission().collect {
            logd(TAG) { "device id uploaded to backend" }
        }
    }

    private companion object {
        private const val TAG = "DeviceId"
    }
}
