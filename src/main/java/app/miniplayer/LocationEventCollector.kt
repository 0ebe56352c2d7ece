/*
 * Routes each value from a flow to one of three handlers picked by kind. Kind 0 answers a player
 * ready event with a play event and passes other player events to callbacks held in State objects.
 * Kind 1 handles location permission and location requests. Any other kind turns a JSON converter
 * into streamed content for a downstream collector. The six constructor slots mean different
 * things per kind, so each branch casts them to its own types, and a slot that does not match its
 * kind fails with a ClassCastException inside emit.
 */
package app.miniplayer

import app.events.BridgeEvent
import app.events.GetUserLocation
import app.events.PlayEvent
import app.events.PlayerEvent
import app.events.PlayerReadyEvent
import app.events.RequestUserLocationPermission
import app.events.UnknownEvent
import app.solratix.InkWebViewBridge
import content.ChannelWriterContent
import flow.Flow
import flow.FlowCollector
import http.ContentType
import http.ContentTypes
import java.nio.charset.Charset
import location.LocationResolver
import logging.Logger
import permissions.LocationPermissionState
import reflect.TypeInfo
import runtime.MutableState
import runtime.State
import serialization.JsonContentConverter
import serialization.JsonFlowWriter
import serializers.SerializerLookup
import typeinfo.TypeInfos

/**
 * Collector with three uses, chosen by [kind]: player bridge events (0),
 * location requests (1) and serializing a streamed body (other values).
 */
class LocationEventCollector(
    val target: Any?,
    val context: Any?,
    val provider: Any?,
    val handler: Any?,
    val payload: Any?,
    val kind: Int,
) : FlowCollector<Any?> {

    /**
     * Used by kind 1. handler is called first with the bridge and the event, and its Boolean
     * result means the event was already dealt with. This method acts only when that result is
     * false. Events that are neither a permission request nor a GetUserLocation are dropped.
     */
    suspend fun handleLocationEvent(event: BridgeEvent?) {
        val isPermissionRequest = event is RequestUserLocationPermission
        val isHandled = handler as Function2<Any?, Any?, Any?>
        val bridge = target as InkWebViewBridge?
        if (isPermissionRequest) {
            if (!(isHandled.invoke(bridge, event) as Boolean)) {
                Logger.tree.log("%s", "Permission to use location requested with event: $event")
                val permissionState = context as LocationPermissionState
                // When showRationale is true, the payload state is set to true and the permission
                // request is not launched on this event.
                if (permissionState.showRationale.value as Boolean) {
                    (payload as MutableState<Any?>).value = true
                } else {
                    permissionState.launchPermissionRequest()
                }
            }
            return
        }
        if (event !is GetUserLocation) {
            return
        }
        Logger.tree.log("%s", "User location requested with event: $event")
        if (isHandled.invoke(bridge, event) as Boolean) {
            return
        }
        // The resolver's answer goes back over the bridge unless it equals UnknownEvent. A null
        // result differs from UnknownEvent, so it is passed to send.
        val result = (provider as LocationResolver).resolve(event) as BridgeEvent?
        if (result != UnknownEvent) {
            (target as InkWebViewBridge).send(result)
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Events that are neither PlayerReadyEvent nor PlayerEvent fall through both
                // checks and are ignored.
                val event = value as BridgeEvent?
                if (event is PlayerReadyEvent) {
                    (target as InkWebViewBridge).send(PlayEvent)
                } else if (event is PlayerEvent) {
                    // Dispatch is by the ordinal of data.type. Ordinals 0, 2, 6 and 9 pass data to
                    // onMediaEvent, while 5, 7 and 8 call the no-argument functions held in
                    // handler, context and provider. Ordinals 1, 3, 4 and anything above 9 do
                    // nothing. Each function is read from its State when the event arrives, so the
                    // current value is the one called.
                    val data = event.data
                    val ordinal = data.type.ordinal
                    val onMediaEvent = payload as State<*>
                    // Types 0 and 2 go straight to the media event handler.
                    if (ordinal != 0 && ordinal != 2) {
                        when (ordinal) {
                            5 -> ((handler as State<*>).value as Function0<*>).invoke()
                            6 -> (onMediaEvent.value as Function1<Any?, *>).invoke(data)
                            7 -> ((context as State<*>).value as Function0<*>).invoke()
                            8 -> ((provider as State<*>).value as Function0<*>).invoke()
                            9 -> (onMediaEvent.value as Function1<Any?, *>).invoke(data)
                            else -> {}
                        }
                    } else {
                        (onMediaEvent.value as Function1<Any?, *>).invoke(data)
                    }
                }
            }
            1 -> handleLocationEvent(value as BridgeEvent?)
            else -> {
                // In this branch, target is the downstream collector, value the converter,
                // provider the charset, handler the requested TypeInfo, payload the body and
                // context the content type. Each value produces exactly one downstream emit,
                // carrying either the content or null. For example, a Flow body with an ISO-8859-1
                // charset emits null.
                val downstream = target as FlowCollector<Any?>
                val converter = value as JsonContentConverter
                val charset = provider as Charset?
                // Only a Flow body in UTF-8 is streamed; anything else yields no content.
                val content = if (charset == Charsets.UTF_8 && (handler as TypeInfo).type == Flow::class) {
                    // The element serializer is looked up from the Flow's type argument in the
                    // converter's serializers module, so a Flow<T> body gets T's serializer.
                    val elementType = TypeInfos.argumentTypeInfo(handler)
                    val serializer = SerializerLookup.serializerForTypeInfo(converter.format.serializersModule, elementType)
                    ChannelWriterContent(
                        JsonFlowWriter(converter, payload, serializer, charset, null),
                        ContentTypes.withCharset(context as ContentType, charset),
                    )
                } else {
                    null
                }
                downstream.emit(content)
            }
        }
    }
}
