/*
 * Reports internet connectivity on Android, both as a one-off query and as a stream of changes.
 * While monitoring is enabled, a broadcast receiver for connectivity changes feeds updateListener.
 * updateListener tracks the last known state and emits false on every loss, but emits true only on
 * the first regain after a loss. The isMonitoringEnabled setter registers or unregisters the
 * receiver, and the constructor flag sets its initial value.
 */
package fi.selbenix.common.networking

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import fi.selbenix.common.Log
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class NetworkStateProvider (
    private val context: Context,
    private var monitorConnectionState: Boolean = false
    ) {

    var isMonitoringEnabled = false
        set(value) {
            // Repeated assignments of the same value are ignored, so the receiver is never
            // registered twice or unregistered when it is not registered.
            if (value == field) { return }
            field = value
            if (field) {
                Log.debug { "Monitoring internet connection state" }
                context.registerReceiver(connectivityBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            } else {
                Log.debug { "Stopping monitoring of internet connection state" }
                context.unregisterReceiver(connectivityBroadcastReceiver)
            }
        }

    private val connectivityBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                updateListener(it)
            }
        }
    }
    private val connectionListenerSubject = PublishSubject.create<Boolean>()
    /**
     * Seeded from the current state, so a broadcast that arrives while already connected emits
     * nothing.
     */
    private var isConnected = isInternetConnectionAvailable()

    /**
     * Runs after the receiver and subject above are initialized, so the setter registers a
     * non-null receiver.
     */
    init {
        isMonitoringEnabled = monitorConnectionState
    }

    @SuppressLint("MissingPermission")
    fun isInternetConnectionAvailable() = isInternetConnectionAvailable(context)

    fun isWifiAvailable(): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager?.takeIf { it.isWifiEnabled }?.run {
            // A networkId of -1 means Wi-Fi is on but not associated with any network.
            return connectionInfo.networkId != -1
        }

        return false
    }

    val connectionListener: Observable<Boolean> get() {
        return connectionListenerSubject
    }

    private fun updateListener(intent: Intent) {
        val extras = intent.extras
        if (extras?.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY) == true) {
            Log.debug { "Internet connection lost" }
            isConnected = false
            connectionListenerSubject.onNext(false)
        } else {
            if (!isConnected) {
                Log.debug { "Regained internet connection" }
                isConnected = true
                connectionListenerSubject.onNext(true)
            }
        }
    }

    companion object {
        @SuppressLint("MissingPermission")
        fun isInternetConnectionAvailable(context: Context): Boolean {
            try {
                return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnectedOrConnecting ?: false
            } catch (error: Throwable) {
                Log.warn(error)
                // A lookup that throws is treated as connected.
                return true
            }
        }
    }
}
