package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkMonitor
import fi.fenravo.ink.R
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkCheckerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val checker = NetworkChecker(context, AppDispatchers(), NetworkMonitor())
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    private fun activeNetwork(vararg transports: Int, internet: Boolean = true) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test fun probeReachesTheAddressOfTheSetting() {
        val port = context.getString(R.string.connectivity_probe_address).substringAfterLast(':').toInt()
        ServerSocket(port, 1, InetAddress.getLoopbackAddress()).use { server ->
            server.soTimeout = 5_000
            activeNetwork(NetworkCapabilities.TRANSPORT_WIFI)
            assertTrue(runBlocking { checker.checkConnection() })
            server.accept().close() // the probe connected here, not to a fixed address
        }
    }

    @Test fun noInternetWithoutTransportOrCapability() {
        activeNetwork(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        assertFalse(runBlocking { checker.checkConnection() })
        activeNetwork(NetworkCapabilities.TRANSPORT_CELLULAR, internet = false)
        assertFalse(runBlocking { checker.checkConnection() })
    }
}
