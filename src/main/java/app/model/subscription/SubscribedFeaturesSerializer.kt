/*
 * Converts SubscribedFeatures to and from a structure with a single optional Boolean element,
 * "active", under a fixed serial name. deserialize reads element indices until DECODE_DONE and
 * uses false when "active" never arrives. serialize writes the element only when it is true or
 * when the format asks for defaults, so false usually encodes as an empty structure. Any index
 * other than 0 aborts decoding with UnknownFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object SubscribedFeaturesSerializer : GeneratedSerializer<SubscribedFeatures> {
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.core.usersession.data.model.SubscribedFeatures",
        generatedSerializer = this,
        elementsCount = 1,
   ).apply {
      addElement("active", true)
   }

   override fun childSerializers(): Array<KSerializer<*>> {
      return arrayOf(
         Boolean.serializer(),
      )
   }

   override fun deserialize(decoder: Decoder): SubscribedFeatures {
     // Set when index 0 is decoded. Because the local also starts as false, a missing element and
     // an explicit false give the same result.
     val bitMask0 = BooleanArray(1)
     var active = false
     val input = decoder.beginStructure(descriptor)

      while(true) {
        when(val index = input.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> {
               break
            }
            0 -> {
               bitMask0[0] = true
               active = input.decodeBooleanElement(descriptor, index)
            }
            else -> throw kotlinx.serialization.UnknownFieldException(index)
         }
      }
      val result = SubscribedFeatures(
         1, active.takeIf { bitMask0[0] } ?: false,
      )
      input.endStructure(descriptor)

      return result
   }

   override fun serialize(encoder: Encoder, value: SubscribedFeatures) {
     val output = encoder.beginStructure(descriptor)

      // Example: active = false with a format that skips defaults writes nothing between
      // beginStructure and endStructure. active = true always writes the element.
      if(output.shouldEncodeElementDefault(descriptor, 0) || value.active) {
         output.encodeBooleanElement(descriptor, 0, value.active)
      }
      output.endStructure(descriptor)
   }
}
