package com.zallavex.spns.client.android

/** Forgets the push SDK's shared client and preferences, which would keep an earlier test's application. */
fun resetSpns() {
    SPNS.instance = null
    SpnsPreferences.sInstance = null
    ServerUrls.sInstance = null
}
