package app.connectivity

import android.net.Network
import kotlinx.coroutines.channels.ProducerScope

/** What [observeConnectivity] reports: whether the internet can be reached. */
sealed interface ConnectivityStatus

/** At least one network reaches the internet. */
object InternetAvailable : ConnectivityStatus

/** No network reaches the internet. */
object InternetUnavailable : ConnectivityStatus

/** The no-internet status, under the name the retry delay reads it. */
typealias ErrorEvent = InternetUnavailable

/**
 * Probes a network that came up through its own sockets; when it reaches the internet it joins
 * [availableNetworks] and the internet is reported reachable.
 */
internal fun handleAvailableNetwork(
    networkChecker: NetworkChecker,
    network: Network,
    availableNetworks: HashSet<Network>,
    statusProducer: ProducerScope<ConnectivityStatus>,
) {
    if (networkChecker.isReachable(network)) {
        availableNetworks.add(network)
        statusProducer.trySend(InternetAvailable)
    }
}
