/*
 * Stand-in for Firebase Performance Monitoring's URL connection wrapper, which the registry does not
 * serve: nothing is measured, so a connection is handed back as it is.
 */
package com.google.firebase.perf.network

import java.net.URLConnection

object FirebasePerfUrlConnection {
    @JvmStatic fun instrument(connection: URLConnection): Any = connection
}
