/*
 * Decides whether the device can reach the internet. It first requires the active network to have
 * a Wi-Fi, cellular or VPN transport and the internet capability. It then passes that network's
 * socket factory and the configured probe address to NetworkMonitor.pingGoogle, whose Boolean is
 * the answer. checkConnection runs this on the IO dispatcher and turns any exception into false.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.network.NetworkMonitor
import fi.fenravo.ink.R
import logging.AppLogger
import logging.LogTag
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import javax.net.SocketFactory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NetworkChecker(
    val context: Context,
    val dispatchers: AppDispatchers,
    private val socketHelper: NetworkMonitor
) {
    /**
     * The capability checks come first, so no probe runs when they fail. A missing network or
     * unreadable capabilities make both flags false and return false.
     */
    internal fun isInternetConnected(connectivityManager: ConnectivityManager): Boolean {
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        val hasTransport = capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } ?: false

        val hasCapability = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

        AppLogger.d(LogTag.NetworkChecker, "transport = $hasTransport internet = $hasCapability")
        if (!hasTransport || !hasCapability) return false

        // The active network's own socket factory ties the probe's sockets to that network rather
        // than the default route.
        val socketFactory: SocketFactory? = activeNetwork?.socketFactory
        return socketHelper.pingGoogle(socketFactory, probeAddress())
    }

    /** Whether the probe reaches its address through [network]'s own sockets. */
    internal fun isReachable(network: Network): Boolean = socketHelper.pingGoogle(network.socketFactory, probeAddress())

    /** Where the probe connects: the setting `connectivity_probe_address`, as "host:port". */
    private fun probeAddress(): InetSocketAddress = context.getString(R.string.connectivity_probe_address).let {
        // Splits at the last colon, so "host:443" gives host "host" and port 443. A value without
        // a colon passes the whole string to both parts, and a port that is not a number makes
        // toInt throw NumberFormatException.
        InetSocketAddress(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt())
    }

    /** The name the repositories call [checkConnection] by. */
    suspend fun isConnected(): Boolean = checkConnection()

    suspend fun checkConnection(): Boolean {
        return withContext(dispatchers.IO) {
            // The blocking check runs inside this block on the IO thread and resumes exactly once,
            // with its result or with false.
            suspendCoroutine { continuation ->
                runCatching {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isInternetConnected(connectivityManager)
                }
                    .onSuccess { continuation.resume(it) }
                    // Any failure while checking counts as no connection.
                    .onFailure { continuation.resume(false) }
            }
        }
    }
}
