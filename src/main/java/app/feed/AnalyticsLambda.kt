/*
 * Bundles many small two-argument functions in one class, selected by the variant given at
 * construction. Each branch casts its arguments to the types it expects, so a wrong type throws
 * ClassCastException. The branches take item ids as keys, preload a positioned ad, compare
 * destinations by kind, look up kotlinx serializers for a class and its type arguments, log
 * response times against thresholds, and capture web view state into a map. An unknown variant
 * returns the second argument's hash code.
 */
package app.feed

import android.os.Bundle
import app.banner.AdRenderer
import app.banner.AdRequest
import app.solratix.WebViewStateBase
import logging.LogTag as Logger
import app.navigation.Destination
import app.navigation.state.NavigationState
import feed.model.AdPosition
import feed.model.Identified
import feed.model.WidgetSection
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.serializer

class AnalyticsLambda(val variant: Int) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (variant) {
            0 -> {
                // Variants 0 and 8 ignore the first argument and return the second one's id.
                val item = second as Identified
                item.id
            }
            1 -> {
                val factory = first as AdRenderer
                val item = second as AdPosition
                // Preloads the position's ad by its id and slot; false when it can't be loaded.
                factory.preloadAd(AdRequest(item.id, item.slotIdentifier))
            }
            // Variants 2 and 9 ignore both arguments and return Unit.
            2 -> Unit
            3 -> {
                // True only when both destinations are non-null and share a kind, so two nulls
                // give false.
                val oldValue = first as Destination?
                val newValue = second as Destination?
                oldValue != null && newValue != null && newValue.kind == oldValue.kind
            }
            4 -> {
                val clazz = first as KClass<*>
                val types = second as List<KType>
                val module = EmptySerializersModule()
                // Type argument serializers are resolved outside the try, so a
                // SerializationException from them is not turned into null.
                val serializers = types.map { module.serializer(it) }
                // No serializer for the class gives null.
                try {
                    module.serializer(clazz, serializers, false)
                } catch (e: SerializationException) {
                    null
                }
            }
            5 -> {
                val clazz = first as KClass<*>
                val types = second as List<KType>
                val module = EmptySerializersModule()
                val serializers = types.map { module.serializer(it) }
                // Same lookup as variant 4, the serializer made nullable.
                try {
                    module.serializer(clazz, serializers, true)
                } catch (e: SerializationException) {
                    null
                }
            }
            6 -> {
                val oldState = first as NavigationState
                val newState = second as NavigationState
                // Unlike variant 3, two null current destinations compare equal here and give
                // true.
                newState.current?.kind == oldState.current?.kind
            }
            7 -> {
                // Returns the section's id as its key, ignoring the first argument.
                val section = second as WidgetSection
                section.id
            }
            8 -> {
                val item = second as Identified
                item.id
            }
            9 -> Unit
            10 -> {
                val elapsed = first as Long
                val requestUrl = second as String
                // Example: 500 ms logs at debug, 1500 ms logs Slow and 2500 ms logs Very slow.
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
                // Higher thresholds than variant 10: 1000 ms logs at debug, 1500 ms Slow, 2200 ms
                // Very slow and 3000 ms Extremely slow.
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
            // Variants 12 to 16 ignore both arguments and return false.
            12 -> false
            13 -> false
            14 -> false
            15 -> false
            16 -> false
            17 -> {
                val state = second as WebViewStateBase
                val bundle = Bundle()
                // If the reference yields no web view, the bundle goes into the map empty.
                state.webViewRef.value.get()?.saveState(bundle)
                mapOf(
                    "pagetitle" to state.pageTitle,
                    "lastloaded" to state.lastLoadedUrl,
                    "bundle" to bundle,
                )
            }
            else -> second.hashCode()
        }
    }
}
