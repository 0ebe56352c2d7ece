/*
 * Drives NetworkChecker against Robolectric's ConnectivityManager. The tests set the active
 * network's transports and internet capability, open a loopback server on the port of the probe
 * setting, and check both one-off checks and the observed status stream. A real probe has to reach
 * the local server for the checker to report internet. In the observed case, the network callback
 * the checker registers is fired by hand, and the test checks that ending the collection
 * unregisters it.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkMonitor
import fi.fenravo.ink.R
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkCheckerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One checker per test, built from the same parts as in the app.
     */
    private val checker = NetworkChecker(context, AppDispatchers(), NetworkMonitor())
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Shadow capabilities with the given transports, plus the internet capability unless internet
     * is false.
     */
    private fun capabilities(vararg transports: Int, internet: Boolean = true) = ShadowNetworkCapabilities.newInstance().also { capabilities ->
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun activeNetwork(vararg transports: Int, internet: Boolean = true) =
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities(*transports, internet = internet))

    @Test fun probeReachesTheAddressOfTheSetting() {
        // The port after the setting's last colon, so "host:8443" gives 8443.
        val port = context.getString(R.string.connectivity_probe_address).substringAfterLast(':').toInt()
        // A loopback server with a backlog of 1; soTimeout makes accept fail after 5 s instead of
        // blocking the test.
        ServerSocket(port, 1, InetAddress.getLoopbackAddress()).use { server ->
            server.soTimeout = 5_000
            activeNetwork(NetworkCapabilities.TRANSPORT_VPN) // a VPN counts as a transport too
            assertTrue(runBlocking { checker.checkConnection() })
            server.accept().close() // the probe connected here, not to a fixed address
        }
    }

    @Test fun noInternetWithoutTransportOrCapability() {
        // Bluetooth alone doesn't count, even with the internet capability.
        activeNetwork(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        assertFalse(runBlocking { checker.checkConnection() })
        // Cellular is a counted transport, but without the internet capability the check is still
        // false.
        activeNetwork(NetworkCapabilities.TRANSPORT_CELLULAR, internet = false)
        assertFalse(runBlocking { checker.checkConnection() })
        // observed, a start without internet is reported as such
        assertEquals(InternetUnavailable, runBlocking { withTimeout(5_000) { checker.observeConnectivity().first() } })
    }

    @Test fun observedStatusFollowsTheNetworks() = runBlocking {
        val port = context.getString(R.string.connectivity_probe_address).substringAfterLast(':').toInt()
        // The server never accepts here, so each probe's connection waits in its backlog, which
        // holds up to 5.
        ServerSocket(port, 5, InetAddress.getLoopbackAddress()).use {
            activeNetwork(NetworkCapabilities.TRANSPORT_WIFI)
            // Unlimited, so the collector's send never suspends while the test is between
            // receives.
            val statuses = Channel<ConnectivityStatus>(Channel.UNLIMITED)
            // Collects on IO, apart from runBlocking's thread, which waits in receive.
            val collecting = launch(Dispatchers.IO) { checker.observeConnectivity().collect { statuses.send(it) } }
            val next = suspend { withTimeout(5_000) { statuses.receive() } }
            assertEquals(InternetAvailable, next()) // the first check
            // Loops until observeConnectivity has registered its network callback, then takes the
            // only one.
            val callback = withTimeout(5_000) {
                var registered = shadowOf(connectivity).networkCallbacks
                while (registered.isEmpty()) registered = shadowOf(connectivity).networkCallbacks
                registered.single()
            }
            val network = connectivity.activeNetwork!!
            callback.onAvailable(network) // probed through the network, then counted as available
            assertEquals(InternetAvailable, next())
            // A second network with id 2 and cellular capabilities, added next to the active one.
            val second = ShadowNetwork.newInstance(2)
            shadowOf(connectivity).setNetworkCapabilities(second, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR))
            callback.onAvailable(second) // a cellular one
            assertEquals(InternetAvailable, next())
            callback.onLost(network) // another network is still available
            // One network is still available, so the status stays available.
            assertEquals(InternetAvailable, next())
            callback.onLost(second) // the last available network is gone
            assertEquals(InternetUnavailable, next())
            // Cancelling the collection unregisters the callback, which the empty list below
            // shows.
            collecting.cancel()
            collecting.join()
            assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
        }
    }
}
