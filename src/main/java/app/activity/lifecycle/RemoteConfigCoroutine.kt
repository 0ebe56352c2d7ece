/*
 * Sends each fetch-channel emission to a kind-1 StartupStepCollector, which compares the device
 * SDK level with the remote minimum.
 */
package app.activity.lifecycle

import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter

/** Re-checks the OS version requirements each time the remote config channel emits. */
internal class RemoteConfigCoroutine(
    private val activity: AlMainActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val remoteConfigProvider = activity.remoteConfigProvider
        // Upstream errors end collection silently. Once showUnsupportedOs is true, later emissions
        // are dropped and the check stops re-running.
        remoteConfigProvider.fetchChannel
            .catch { }
            .filter { !activity.showUnsupportedOs.value }
            .collect(StartupStepCollector(activity, 1))
    }
}
