// Stand-in for the AppNexus (Xandr) SDK's logger (com.appnexus.opensdk.utils.Clog), which the
// registry does not serve: the SDK's log calls go to the device log under the SDK's base tag.
package com.appnexus.opensdk.utils

import android.util.Log

object Clog {
    @JvmField
    var baseLogTag: String = "OPENSDK"

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
