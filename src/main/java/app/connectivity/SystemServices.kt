/*
 * Looks up the connectivity and telephony system services once, at construction, and keeps them as
 * properties.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

class SystemServices(val context: Context) {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
}
