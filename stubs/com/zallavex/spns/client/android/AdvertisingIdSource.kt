/*
 * The SPNS push SDK's device identifier source (AdvertisingIdSource), not in the sources: the id
 * the cloud messaging client registers the installation under (AdvertisingIdProvider implements it).
 */
package com.zallavex.spns.client.android

import android.content.Context

interface AdvertisingIdSource {
    fun getAdvertisingId(context: Context): String?
}
