/*
 * Holds app and device details set by configure. On first access, it builds from them the HTTPS
 * URL of the remote app configuration, with those details as query parameters.
 */
package fi.selbenix.common.appconfig

import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import fi.selbenix.common.R
import fi.selbenix.common.utils.AndroidVersionUtils
import java.net.URL

object UrlProvider {
    private lateinit var appIdentifier: String
    private lateinit var clientVersion: String
    private lateinit var deviceType: String
    private lateinit var versionCode: String

    /**
     * Must run before appconfigUrl is first read. Otherwise the lateinit fields throw
     * UninitializedPropertyAccessException.
     */
    fun configure(context: Context, appId: String) {
        appIdentifier = appId
        val packageInfo: PackageInfo = AndroidVersionUtils.packageInfo(context)
        versionCode = packageInfo.versionCode.toString()
        clientVersion = packageInfo.versionName
        deviceType = context.getString(R.string.richiecommon_device_type)
    }

    /**
     * lazy caches the first result, so calling configure again later does not change the URL.
     */
    val appconfigUrl: URL by lazy {
        val uri = Uri.Builder()
            .scheme("https")
            .authority("settings-host.example")
            .appendPath("config")
            .appendPath("v1")
            .appendQueryParameter("bundle_identifier", appIdentifier)
            .appendQueryParameter("client_version", clientVersion)
            .appendQueryParameter("build_version", versionCode)
            .appendQueryParameter("device_type", deviceType)
            .build()

        URL(uri.toString())
    }
}
