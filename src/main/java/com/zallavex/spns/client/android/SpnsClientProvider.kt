/*
 * Lazily creates one shared ServerUrls and stores it in ServerUrls.sInstance; later calls ignore
 * their preferences argument.
 */
package com.zallavex.spns.client.android

internal class SpnsClientProvider {
    @Synchronized
    fun getInstance(preferences: PushPreferences): ServerUrls {
        return ServerUrls.sInstance ?: synchronized(this) {
            ServerUrls.sInstance ?: ServerUrls(preferences).also { ServerUrls.sInstance = it }
        }
    }
}
