package app.network

import android.system.ErrnoException
import android.system.OsConstants
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import javax.net.SocketFactory
import logging.AppLogger

/** The live probe that the connection status provider (app.connectivity.NetworkChecker) runs. */
class NetworkMonitor {
    /**
     * Tries to open a socket to [address] (the setting `connectivity_probe_address`). Timeouts and
     * refused or forbidden connections count as unreachable; other failures do not.
     */
    fun pingGoogle(factory: SocketFactory?, address: InetSocketAddress): Boolean {
        val logger = AppLogger.logger
        logger.debug("%s", "PINGING google")
        var reachable = true
        try {
            val socket = factory?.createSocket() ?: Socket()
            // Gives up after 1500 ms, so the caller is blocked for at most that long while
            // connecting.
            socket.connect(address, 1500)
            socket.close()
            logger.debug("%s", "PING success")
        } catch (e: IOException) {
            AppLogger.logger.error(e, "PING failure - Issue with internet connection " + e.message)
            // A timeout, EPERM or ECONNREFUSED means unreachable; any other IOException,
            // including one with no ErrnoException cause, returns true.
            if (e !is SocketTimeoutException) {
                val errno = (e.cause as? ErrnoException)?.errno
                if (errno != OsConstants.EPERM && errno != OsConstants.ECONNREFUSED) {
                    return reachable
                }
            }
            reachable = false
        }
        return reachable
    }
}
