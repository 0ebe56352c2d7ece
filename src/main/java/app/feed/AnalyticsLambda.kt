package app.feed

import android.os.Bundle
import app.banner.AdRenderer
import app.banner.AdRequest
import app.solratix.InkWebViewBridge
import logging.LogTag as Logger
import app.navigation.Destination
import app.navigation.state.NavigationState
import feed.model.AdPosition
import feed.model.Identified
import feed.model.WidgetSection
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Each variant reads its two arguments differently; callers must pass the types that variant casts
 * to, or invoke throws ClassCastException.
 */
class AnalyticsLambda(val variant: Int) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (variant) {
            0 -> {
                val item = second as Identified
                item.id
            }
            1 -> {
                val factory = first as AdRenderer
                val item = second as AdPosition
                // Builds one ad from the position's unit id and slot index.
                factory.create(AdRequest(item.unitId, item.position))
            }
            2 -> Unit
            3 -> {
                // Two destinations match only when both are present and share a kind; null on
                // either side never matches.
                val oldValue = first as Destination?
                val newValue = second as Destination?
                oldValue != null && newValue != null && newValue.kind == oldValue.kind
            }
            4 -> {
                val clazz = first as KClass<*>
                val types = second as List<KType>
                val serializers = R5.a_2.S(Rg.g_2.a, types, true)!!
                R5.a_2.I(clazz, serializers, Kg.k_2(types, 0))
            }
            5 -> {
                val clazz = first as KClass<*>
                val types = second as List<KType>
                val serializers = R5.a_2.S(Rg.g_2.a, types, true)!!
                // Same lookup as variant 4 but with 1 passed to Kg.k_2, and the result, when
                // present, is passed through R5.a_2.x.
                R5.a_2.I(clazz, serializers, Kg.k_2(types, 1))?.let { R5.a_2.x(it) }
            }
            6 -> {
                val oldState = first as NavigationState
                val newState = second as NavigationState
                // Unlike variant 3, two states with no current destination compare equal here.
                newState.current?.kind == oldState.current?.kind
            }
            7 -> {
                val section = second as WidgetSection
                section.key
            }
            8 -> {
                val item = second as Identified
                item.id
            }
            9 -> Unit
            10 -> {
                val elapsed = first as Long
                val requestUrl = second as String
                // Checked from the highest bound down: 2500 ms is logged as very slow, 1000 ms as
                // slow, 500 ms at debug level.
                if (elapsed >= 2000L) {
                    Logger.warn("NetworkModule", "Very slow ($elapsed ms) response from $requestUrl")
                } else if (elapsed >= 900L) {
                    Logger.warn("NetworkModule", "Slow ($elapsed ms) response from $requestUrl")
                } else {
                    Logger.debug("NetworkModule", "received ($elapsed ms) response from $requestUrl")
                }
                Unit
            }
            11 -> {
                val elapsed = first as Long
                val requestUrl = second as String
                // Stricter tiers than variant 10: 1300 ms is the lowest warning bound, and 2500 ms
                // or more gets its own message.
                if (elapsed >= 2500L) {
                    Logger.warn("NetworkModule", "Extremely slow ($elapsed ms) response from $requestUrl")
                } else if (elapsed >= 2000L) {
                    Logger.warn("NetworkModule", "Very slow ($elapsed ms) response from $requestUrl")
                } else if (elapsed >= 1300L) {
                    Logger.warn("NetworkModule", "Slow ($elapsed ms) response from $requestUrl")
                } else {
                    Logger.debug("NetworkModule", "received ($elapsed ms) response from $requestUrl")
                }
                Unit
            }
            12 -> false
            13 -> false
            14 -> false
            15 -> false
            16 -> false
            17 -> {
                val state = second as InkWebViewBridge
                val bundle = Bundle()
                // If the WebView has been collected, the bundle stays empty but the map is still
                // returned.
                state.webViewRef.value.get()?.saveState(bundle)
                mapOf(
                    "pagetitle" to state.pageTitleState.value,
                    "lastloaded" to state.lastLoadedUrl,
                    "bundle" to bundle,
                )
            }
            else -> second.hashCode()
        }
    }
}
