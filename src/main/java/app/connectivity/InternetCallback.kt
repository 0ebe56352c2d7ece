/*
 * Reacts to system network events for a connectivity flow. A network with Wi-Fi, cellular or VPN
 * transport and the internet capability goes to handleAvailableNetwork on the IO dispatcher,
 * together with the set of available networks and the status channel. A lost network is removed
 * from that set, and the number left decides which status is sent. The caller creates the set and
 * the channel and shares them with this callback, which changes the set from callback threads.
 */
package app.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import logging.AppLogger
import logging.LogTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

class InternetCallback(
    private val connectivityManager: ConnectivityManager,
    private val scope: NetworkChecker,
    private val availableNetworks: HashSet<Network>,
    private val statusProducer: ProducerScope<ConnectivityStatus>
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // A network whose capabilities cannot be read is ignored.
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return

        val hasTransport = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)

        val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        AppLogger.d(LogTag.NetworkChecker, "transport = $hasTransport internet = $hasInternet")

        if (hasTransport && hasInternet) {
            // Runs in its own scope on the IO dispatcher, not on the callback thread.
            CoroutineScope(scope.dispatchers.IO).launch {
                handleAvailableNetwork(
                    networkChecker = scope,
                    network = network,
                    availableNetworks = availableNetworks,
                    statusProducer = statusProducer
                )
            }
        }
    }

    override fun onLost(network: Network) {
        // Removing a network the set never held leaves it unchanged. For example, with two
        // networks held, losing one leaves a size of 1 and sends InternetAvailable.
        availableNetworks.remove(network)
        // Losing one network while others remain sends InternetAvailable; losing the last
        // one sends InternetUnavailable.
        if (availableNetworks.size > 0) {
            statusProducer.trySend(InternetAvailable)
        } else {
            statusProducer.trySend(InternetUnavailable)
        }
    }
}
