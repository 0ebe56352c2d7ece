/*
 * Converts StartAudioMiniPlayerEvent to and from a structure of ten optional, nullable elements
 * named initiateAudioMiniplayer. Decoding starts every field at null, fills whichever elements the
 * input names in any order, and substitutes 0.0 for elapsedTime only when that key never appeared.
 * Encoding writes an element only when the format asks for defaults or the value differs from the
 * constructor default, so omitted keys decode back to the same values. The playlist element takes
 * its list serializer from slot 9 of the event's shared serializers array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Hand-written KSerializer for [StartAudioMiniPlayerEvent].
 *
 * All elements are optional. The `playlist` element uses the serializer held in
 * [StartAudioMiniPlayerEvent.serializers]; `gaId` maps to
 * [StartAudioMiniPlayerEvent.googleAnalyticsId].
 */
@OptIn(InternalSerializationApi::class)
internal object InitiateAudioMiniplayerSerializer : GeneratedSerializer<StartAudioMiniPlayerEvent> {

    /**
     * Indexes 0 to 9 follow this addElement order and must match the childSerializers entries and
     * the when branches in both deserialize and serialize.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("initiateAudioMiniplayer", this, 10).apply {
        addElement("mediaId", isOptional = true)
        addElement("mediaUrl", isOptional = true)
        addElement("title", isOptional = true)
        addElement("thumbnailUrl", isOptional = true)
        addElement("elapsedTime", isOptional = true)
        addElement("duration", isOptional = true)
        addElement("freeWheelSite", isOptional = true)
        addElement("userRole", isOptional = true)
        addElement("gaId", isOptional = true)
        addElement("playlist", isOptional = true)
    }

    /**
     * Every entry is wrapped in nullable because each property accepts null; entry 9 is the only
     * one taken from the shared array.
     */
    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val s = StartAudioMiniPlayerEvent.serializers
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            (s[9] as KSerializer<List<PlaylistItem>>).nullable,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): StartAudioMiniPlayerEvent {
        val descriptor = descriptor
        val s = StartAudioMiniPlayerEvent.serializers
        val input = decoder.beginStructure(descriptor)
        var mediaId: String? = null
        var mediaUrl: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var elapsedTime: Double? = null
        // Presence is tracked apart from the value because elapsedTime can legitimately decode to
        // null: for {"elapsedTime":null} the value is null and the flag is true, while for {} both
        // stay at their start and the result becomes 0.0.
        var elapsedTimeSeen = false
        var duration: Double? = null
        var freeWheelSite: String? = null
        var userRole: String? = null
        var gaId: String? = null
        var playlist: List<PlaylistItem>? = null

        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // A key repeated in the input reassigns the variable, so the last occurrence wins
                // for these scalar fields.
                0 -> mediaId = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), mediaId)
                1 -> mediaUrl = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), mediaUrl)
                2 -> title = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), title)
                3 -> thumbnailUrl = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), thumbnailUrl)
                4 -> {
                    elapsedTime = input.decodeNullableSerializableElement(descriptor, 4, Double.serializer(), elapsedTime)
                    elapsedTimeSeen = true
                }
                5 -> duration = input.decodeNullableSerializableElement(descriptor, 5, Double.serializer(), duration)
                6 -> freeWheelSite = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), freeWheelSite)
                7 -> userRole = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), userRole)
                8 -> gaId = input.decodeNullableSerializableElement(descriptor, 8, String.serializer(), gaId)
                // Uses the list serializer from slot 9, the one slot the shared array fills, so
                // each item's encoded form is decided by PlaylistItemSerializer.
                9 -> playlist = input.decodeNullableSerializableElement(
                    descriptor, 9, s[9] as KSerializer<List<PlaylistItem>>, playlist,
                )
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        // endStructure runs before the event is built so the format can finish consuming the
        // object; no element is required, so no missing-field check follows.
        input.endStructure(descriptor)
        return StartAudioMiniPlayerEvent(
            mediaId = mediaId,
            mediaUrl = mediaUrl,
            title = title,
            thumbnailUrl = thumbnailUrl,
            // 0.0 only when the element is absent; an explicit null is kept.
            elapsedTime = if (elapsedTimeSeen) elapsedTime else 0.0,
            duration = duration,
            freeWheelSite = freeWheelSite,
            userRole = userRole,
            googleAnalyticsId = gaId,
            playlist = playlist,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: StartAudioMiniPlayerEvent) {
        val descriptor = descriptor
        val s = StartAudioMiniPlayerEvent.serializers
        val output = encoder.beginStructure(descriptor)

        // Each element is skipped when it still holds its constructor default and the format does
        // not encode defaults; for example, a value with only title set writes just the title key.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.mediaId != null)
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.mediaId)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.mediaUrl != null)
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.mediaUrl)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.title != null)
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.title)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.thumbnailUrl != null)
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.thumbnailUrl)
        // elapsedTime is compared with 0.0, its constructor default, not with null. A value of 0.0
        // is omitted and read back as 0.0 when absent. A null differs from 0.0, so it is written
        // as an explicit null, which deserialize then keeps.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.elapsedTime != 0.0)
            output.encodeNullableSerializableElement(descriptor, 4, Double.serializer(), value.elapsedTime)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.duration != null)
            output.encodeNullableSerializableElement(descriptor, 5, Double.serializer(), value.duration)
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.freeWheelSite != null)
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.freeWheelSite)
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.userRole != null)
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.userRole)
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.googleAnalyticsId != null)
            output.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.googleAnalyticsId)
        // An empty playlist is not null, so it is written as an empty list and decodes as empty
        // rather than null.
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.playlist != null)
            output.encodeNullableSerializableElement(
                descriptor, 9, s[9] as KSerializer<List<PlaylistItem>>, value.playlist,
            )

        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
