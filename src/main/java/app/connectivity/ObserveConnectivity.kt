/*
 * Builds a cold flow of connectivity status. Each collector registers its own InternetCallback for
 * networks with the internet capability and gives it a fresh set of networks. It then emits one
 * status from an immediate check of the active network, and the callback's events follow.
 * Cancelling collection unregisters the callback.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

/**
 * call this function to observe [ConnectivityStatus]
 * @receiver checks whether the internet is reachable
 */
fun NetworkChecker.observeConnectivity(): Flow<ConnectivityStatus> = callbackFlow {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Shared with the callback, which removes lost networks from it.
    val availableNetworks = hashSetOf<Network>()
    val callback = InternetCallback(
        connectivityManager, this@observeConnectivity, availableNetworks, statusProducer = this
    )
    // Registered before the first check, so changes during that check still reach the callback.
    connectivityManager.registerNetworkCallback(
        NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
        callback
    )

    // A failed initial check emits nothing; the callback reports later changes.
    runCatching {
        withContext(dispatchers.IO) { isInternetConnected(connectivityManager) }
    }.onSuccess { isConnected ->
        if (isConnected) {
            trySend(InternetAvailable)
        } else {
            trySend(InternetUnavailable)
        }
    }

    awaitClose {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
