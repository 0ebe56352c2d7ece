/*
 * The SPNS push SDK's server addresses (ServerUrls) and its API task base (SpnsTask), which the
 * sources' SDK files call but do not hold. The SDK's push server can't be had: its API, ping and
 * configuration URLs are the preferences' custom servers when set, else the app's `backend_url`
 * setting (the stub backend on this machine) under `/spns/`.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.util.concurrent.Callable

class ServerUrls(private val preferences: PushPreferences) {
    private val defaultServer: String
        get() = preferences.context.getString(fi.fenravo.ink.R.string.backend_url).trimEnd('/') + "/spns/"

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"

    fun getBaseUrl(): String = withSlash(preferences.getCustomServer() ?: defaultServer)

    fun getUrl(path: String): String = getBaseUrl() + path

    fun getPingUrl(path: String): String = withSlash(preferences.getCustomPingServer() ?: getBaseUrl()) + path

    val configurationUrl: android.net.Uri
        get() = android.net.Uri.parse(withSlash(preferences.getCustomConfigurationServer() ?: getBaseUrl()) + "configuration/")

    companion object {
        @JvmField var sInstance: ServerUrls? = null

        @JvmStatic fun getInstance(preferences: PushPreferences): ServerUrls = SpnsClientProvider().getInstance(preferences)
        @JvmStatic fun fromPreferences(preferences: PushPreferences): ServerUrls = getInstance(preferences)
        @JvmStatic fun forPreferences(preferences: PushPreferences): ServerUrls = getInstance(preferences)
    }
}

/** One step of the SDK's background work on its preferences: an API call, a sync or a download. */
abstract class SpnsTask(val context: Context, preferences: PushPreferences) : Callable<Any?> {
    open val preferences: PushPreferences = preferences

    abstract val name: String

    @Throws(Exception::class)
    abstract override fun call(): Any?
}
