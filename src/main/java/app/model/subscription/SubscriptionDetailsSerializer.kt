/*
 * Converts SubscriptionDetails to and from a structure of nine optional elements under a fixed
 * serial name: eight Booleans, then one Long, legacyAdSubscriptionInfo. Element indices 0 to 8 tie
 * together the descriptor, childSerializers, the decode branches and the encode calls. Adding,
 * removing or reordering a field therefore means changing all four in step. Decoding fills local
 * variables as elements arrive, in any order, then builds the object once. Encoding writes each
 * element only when it differs from its default, unless the format asks for defaults.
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
object SubscriptionDetailsSerializer : GeneratedSerializer<SubscriptionDetails> {
   /**
    * Each element is added with optional set to true, so a decoder may omit any of them. A payload
    * with no elements decodes to all-false flags and a legacyAdSubscriptionInfo of 0L.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.core.usersession.data.model.SubscriptionDetails",
        generatedSerializer = this,
        elementsCount = 9,
   ).apply {
      addElement("isAllowedToShareFamilyRights", true)
      addElement("isCombo", true)
      addElement("isCopSubscriber", true)
      addElement("isGift", true)
      addElement("isMiniSubscriber", true)
      addElement("isPremiumSubscriber", true)
      addElement("isSample", true)
      addElement("isSubscriber", true)
      addElement("legacyAdSubscriptionInfo", true)
   }

   /**
    * Positions here must match the descriptor's element indices; the Long serializer at index 8
    * lines up with legacyAdSubscriptionInfo.
    */
   override fun childSerializers(): Array<KSerializer<*>> {
      return arrayOf(
         Boolean.serializer(),
         Boolean.serializer(),
         Boolean.serializer(),
         Boolean.serializer(),
         Boolean.serializer(),
         Boolean.serializer(),
         Boolean.serializer(),
         Boolean.serializer(),
         Long.serializer(),
      )
   }

   override fun deserialize(decoder: Decoder): SubscriptionDetails {
     // One flag per element records whether the decoder produced it. The locals below start at the
     // same values the fallbacks use, so a missing element ends as false or 0L either way.
     val bitMask0 = BooleanArray(9)
     var isAllowedToShareFamilyRights = false
     var isCombo = false
     var isCopSubscriber = false
     var isGift = false
     var isMiniSubscriber = false
     var isPremiumSubscriber = false
     var isSample = false
     var isSubscriber = false
     var legacyAdSubscriptionInfo = 0L
     val input = decoder.beginStructure(descriptor)

      // Elements may arrive in any order, and each index is handled by its own branch. A repeated
      // element overwrites the earlier value, and any index outside 0 to 8 throws
      // UnknownFieldException.
      while(true) {
        when(val index = input.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> {
               break
            }
            0 -> {
               bitMask0[0] = true
               isAllowedToShareFamilyRights = input.decodeBooleanElement(descriptor, index)
            }
            1 -> {
               bitMask0[1] = true
               isCombo = input.decodeBooleanElement(descriptor, index)
            }
            2 -> {
               bitMask0[2] = true
               isCopSubscriber = input.decodeBooleanElement(descriptor, index)
            }
            3 -> {
               bitMask0[3] = true
               isGift = input.decodeBooleanElement(descriptor, index)
            }
            4 -> {
               bitMask0[4] = true
               isMiniSubscriber = input.decodeBooleanElement(descriptor, index)
            }
            5 -> {
               bitMask0[5] = true
               isPremiumSubscriber = input.decodeBooleanElement(descriptor, index)
            }
            6 -> {
               bitMask0[6] = true
               isSample = input.decodeBooleanElement(descriptor, index)
            }
            7 -> {
               bitMask0[7] = true
               isSubscriber = input.decodeBooleanElement(descriptor, index)
            }
            // This is the only non-Boolean element. It is read with decodeLongElement into the
            // Long local, and its fallback is 0L.
            8 -> {
               bitMask0[8] = true
               legacyAdSubscriptionInfo = input.decodeLongElement(descriptor, index)
            }
            else -> throw kotlinx.serialization.UnknownFieldException(index)
         }
      }
      // Each argument keeps the decoded value only if its flag is set, and otherwise uses the
      // literal default. For example, input with only isGift true yields isGift true, every other
      // flag false, and legacyAdSubscriptionInfo 0L.
      val result = SubscriptionDetails(
         0x1FF,
         isAllowedToShareFamilyRights.takeIf {
            bitMask0[0] } ?: (
            false),
         isCombo.takeIf {
            bitMask0[1] } ?: (
            false),
         isCopSubscriber.takeIf {
            bitMask0[2] } ?: (
            false),
         isGift.takeIf {
            bitMask0[3] } ?: (
            false),
         isMiniSubscriber.takeIf {
            bitMask0[4] } ?: (
            false),
         isPremiumSubscriber.takeIf {
            bitMask0[5] } ?: (
            false),
         isSample.takeIf {
            bitMask0[6] } ?: (
            false),
         isSubscriber.takeIf {
            bitMask0[7] } ?: (
            false),
         legacyAdSubscriptionInfo.takeIf {
            bitMask0[8] } ?: (
            0L),
      )
      input.endStructure(descriptor)

      return result
   }

   /**
    * Fields are written in index order. Each condition pairs the format's
    * shouldEncodeElementDefault with a check against the default, so an object with only
    * isSubscriber true encodes just that one element when defaults are skipped.
    */
   override fun serialize(encoder: Encoder, value: SubscriptionDetails) {
     val output = encoder.beginStructure(descriptor)

      if(output.shouldEncodeElementDefault(descriptor, 0) || value.isAllowedToShareFamilyRights) {
         output.encodeBooleanElement(descriptor, 0, value.isAllowedToShareFamilyRights)
      }
      if(output.shouldEncodeElementDefault(descriptor, 1) || value.isCombo) {
         output.encodeBooleanElement(descriptor, 1, value.isCombo)
      }
      if(output.shouldEncodeElementDefault(descriptor, 2) || value.isCopSubscriber) {
         output.encodeBooleanElement(descriptor, 2, value.isCopSubscriber)
      }
      if(output.shouldEncodeElementDefault(descriptor, 3) || value.isGift) {
         output.encodeBooleanElement(descriptor, 3, value.isGift)
      }
      if(output.shouldEncodeElementDefault(descriptor, 4) || value.isMiniSubscriber) {
         output.encodeBooleanElement(descriptor, 4, value.isMiniSubscriber)
      }
      if(output.shouldEncodeElementDefault(descriptor, 5) || value.isPremiumSubscriber) {
         output.encodeBooleanElement(descriptor, 5, value.isPremiumSubscriber)
      }
      if(output.shouldEncodeElementDefault(descriptor, 6) || value.isSample) {
         output.encodeBooleanElement(descriptor, 6, value.isSample)
      }
      if(output.shouldEncodeElementDefault(descriptor, 7) || value.isSubscriber) {
         output.encodeBooleanElement(descriptor, 7, value.isSubscriber)
      }
      // The Long is compared with 0L, so a value of 0 is omitted while any other value, negative
      // ones included, is written.
      if(output.shouldEncodeElementDefault(descriptor, 8) || value.legacyAdSubscriptionInfo != 0L) {
         output.encodeLongElement(descriptor, 8, value.legacyAdSubscriptionInfo)
      }
      output.endStructure(descriptor)
   }
}
