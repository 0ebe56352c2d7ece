/*
 * Turns each state of the two advertising consents into a boolean and passes it to a new
 * ConsentFlagUpdate.
 */
package app.banner

import consent.ConsentType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

class ConsentFlowRoutine(
    private val dependencies: AdSdkContext
) {

    suspend fun run() {

        val flow = dependencies.consentsProvider.consentStates(
            ConsentType.SPAD_ADVERTISING,
            ConsentType.PURPOSE1_DEVICE_INFORMATION
        )

        // collectLatest cancels an unfinished update once a newer state arrives.
        flow.map { consent -> consent.isConsented }.collectLatest { allowed ->
            ConsentFlagUpdate(dependencies).invoke(allowed)
        }
    }

}
