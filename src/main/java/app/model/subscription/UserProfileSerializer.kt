/*
 * Converts UserProfile to and from a seventeen-element structure under a fixed serial name: the
 * sixteen primary-constructor properties plus ceId, which lives outside the constructor. Element
 * indices 0 to 16 link the descriptor, both childSerializers arrays, the decode branches and the
 * encode calls, so every field change has to be made in all of them at the same position. Decoding
 * collects values in locals, closes the structure, builds the profile, then assigns ceId. Encoding
 * always writes userType and writes every other element only when it differs from its default or
 * the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.subscription

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object UserProfileSerializer : GeneratedSerializer<UserProfile> {
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "fi.fenravo.ink.core.usersession.data.model.UserProfile",
        generatedSerializer = this,
        elementsCount = 17,
   ).apply {
      // userType is the one element added with optional set to false; the other sixteen are
      // optional.
      addElement("userType", false)
      addElement("userName", true)
      addElement("firstName", true)
      addElement("lastName", true)
      addElement("email", true)
      addElement("hashedAccountId", true)
      addElement("accountIdEncoded", true)
      addElement("isUnderage", true)
      addElement("adId", true)
      addElement("odcValue", true)
      addElement("articlePermissions", true)
      addElement("commentingDetails", true)
      addElement("subscriptionDetails", true)
      addElement("entitlements", true)
      addElement("facsimilePermissions", true)
      addElement("subscribedFeatures", true)
      // Index 16 is ceId, which has no constructor parameter. Decoding sets it on the built
      // object, and encoding reads the property.
      addElement("ceId", true)
   }

   // Serializers of the collection elements, indexed like the descriptor
   private val childSerializers: Array<KSerializer<*>?> = arrayOf(
      null, null, null, null, null, null, null, null, null, null,
      MapSerializer(String.serializer(), ListSerializer(String.serializer())),
      null,
      null,
      ListSerializer(Entitlement.serializer()),
      ListSerializer(String.serializer()),
      MapSerializer(String.serializer(), SubscribedFeaturesSerializer),
      null,
   )

   /**
    * Must list a serializer for each descriptor index, in order. The collection entries reuse the
    * private array, whose only non-null slots are 10, 13, 14 and 15, and those are the only slots
    * read with !! here.
    */
   override fun childSerializers(): Array<KSerializer<*>> {
      return arrayOf(
         String.serializer(),
         String.serializer(),
         String.serializer(),
         String.serializer(),
         String.serializer(),
         String.serializer(),
         String.serializer(),
         Boolean.serializer(),
         String.serializer(),
         String.serializer(),
         childSerializers[10]!!,
         CommentingDetailsSerializer,
         SubscriptionDetailsSerializer,
         childSerializers[13]!!,
         childSerializers[14]!!,
         childSerializers[15]!!,
         String.serializer().nullable,
      )
   }

   override fun deserialize(decoder: Decoder): UserProfile {
     // One flag per element. The locals start at the same defaults the constructor falls back to,
     // except userType, whose empty start value is never used because a missing userType throws.
     val bitMask0 = BooleanArray(17)
     var userType = ""
     var userName = ""
     var firstName = ""
     var lastName = ""
     var email = ""
     var hashedAccountId = ""
     var accountIdEncoded = ""
     var isUnderage = false
     var adId = ""
     var odcValue = ""
     var articlePermissions = emptyMap<String, List<String>>()
      var commentingDetails = CommentingDetails()
      var subscriptionDetails = SubscriptionDetails()
      var entitlements = emptyList<Entitlement>()
      var facsimilePermissions = emptyList<String>()
      var subscribedFeatures = emptyMap<String, SubscribedFeatures>()
      var ceId: String? = null
     val input = decoder.beginStructure(descriptor)

      // Elements may come in any order. Simple values from a repeated index replace the earlier
      // ones, and any index outside 0 to 16 throws UnknownFieldException.
      while(true) {
        when(val index = input.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> {
               break
            }
            0 -> {
               bitMask0[0] = true
               userType = input.decodeStringElement(descriptor, index)
            }
            1 -> {
               bitMask0[1] = true
               userName = input.decodeStringElement(descriptor, index)
            }
            2 -> {
               bitMask0[2] = true
               firstName = input.decodeStringElement(descriptor, index)
            }
            3 -> {
               bitMask0[3] = true
               lastName = input.decodeStringElement(descriptor, index)
            }
            4 -> {
               bitMask0[4] = true
               email = input.decodeStringElement(descriptor, index)
            }
            5 -> {
               bitMask0[5] = true
               hashedAccountId = input.decodeStringElement(descriptor, index)
            }
            6 -> {
               bitMask0[6] = true
               accountIdEncoded = input.decodeStringElement(descriptor, index)
            }
            7 -> {
               bitMask0[7] = true
               isUnderage = input.decodeBooleanElement(descriptor, index)
            }
            8 -> {
               bitMask0[8] = true
               adId = input.decodeStringElement(descriptor, index)
            }
            9 -> {
               bitMask0[9] = true
               odcValue = input.decodeStringElement(descriptor, index)
            }
            10 -> {
               bitMask0[10] = true
               // The current map is passed as the previous value. The untyped serializer taken
               // from the array needs an unchecked cast back to the map type.
               articlePermissions = input.decodeSerializableElement(descriptor, index,
                   childSerializers[index]!!, articlePermissions
               ) as Map<String, List<String>>
            }
            11 -> {
               bitMask0[11] = true
               // Nested objects use their serializer objects directly rather than the array, whose
               // slots 11 and 12 are null.
               commentingDetails = input.decodeSerializableElement(descriptor, index,
                   CommentingDetailsSerializer,
                   commentingDetails)
            }
            12 -> {
               bitMask0[12] = true
               subscriptionDetails = input.decodeSerializableElement(descriptor, index,
                   SubscriptionDetailsSerializer, subscriptionDetails)
            }
            13 -> {
               bitMask0[13] = true
               entitlements = input.decodeSerializableElement(descriptor, index,
                   childSerializers[index]!!,
                   entitlements) as List<Entitlement>
            }
            14 -> {
               bitMask0[14] = true
               facsimilePermissions = input.decodeSerializableElement(descriptor, index,
                   childSerializers[index]!!, facsimilePermissions) as List<String>
            }
            15 -> {
               bitMask0[15] = true
               subscribedFeatures = input.decodeSerializableElement(descriptor, index,
                   childSerializers[index]!!, subscribedFeatures) as Map<String, SubscribedFeatures>
            }
            16 -> {
               bitMask0[16] = true
               // ceId is decoded through a nullable serializer, so an explicit null in the input
               // is accepted and leaves ceId null.
               ceId = input.decodeNullableSerializableElement(descriptor, index,
                   String.serializer().nullable, ceId)
            }
            else -> throw kotlinx.serialization.UnknownFieldException(index)
         }
      }
      // The structure is closed before the profile is built, so the MissingFieldException below is
      // raised only after all input has been read.
      input.endStructure(descriptor)
      // Every argument keeps its decoded value only if its flag is set, and otherwise uses the
      // same default the primary constructor uses. For example, input with only userType "basic"
      // and email "e" yields those two values, with empty strings, false, empty collections and
      // fresh default objects everywhere else. Input lacking userType, even if every other field
      // is present, throws MissingFieldException naming userType and the serial name.
      val result = UserProfile(
         userType = userType.takeIf {
            bitMask0[0] } ?: (
            throw kotlinx.serialization.MissingFieldException("userType", descriptor.serialName)),
         userName = userName.takeIf {
            bitMask0[1] } ?: (
            ""),
         firstName = firstName.takeIf {
            bitMask0[2] } ?: (
            ""),
         lastName = lastName.takeIf {
            bitMask0[3] } ?: (
            ""),
         email = email.takeIf {
            bitMask0[4] } ?: (
            ""),
         hashedAccountId = hashedAccountId.takeIf {
            bitMask0[5] } ?: (
            ""),
         accountIdEncoded = accountIdEncoded.takeIf {
            bitMask0[6] } ?: (
            ""),
         isUnderage = isUnderage.takeIf {
            bitMask0[7] } ?: (
            false),
         adId = adId.takeIf {
            bitMask0[8] } ?: (
            ""),
         odcValue = odcValue.takeIf {
            bitMask0[9] } ?: (
            ""),
         articlePermissions = articlePermissions.takeIf {
            bitMask0[10] } ?: (
            emptyMap()),
         commentingDetails = commentingDetails.takeIf {
            bitMask0[11] } ?: (
            CommentingDetails()),
         subscriptionDetails = subscriptionDetails.takeIf {
            bitMask0[12] } ?: (
            SubscriptionDetails()),
         entitlements = entitlements.takeIf {
            bitMask0[13] } ?: (
            emptyList()),
         facsimilePermissions = facsimilePermissions.takeIf {
            bitMask0[14] } ?: (
            emptyList()),
         subscribedFeatures = subscribedFeatures.takeIf {
            bitMask0[15] } ?: (
            emptyMap()),
      )
      // ceId is set only after construction because it is not a constructor parameter. Since its
      // local starts as null, a missing element also leaves it null.
      result.ceId = ceId.takeIf {
            bitMask0[16] } ?: (null)

      return result
   }

   /**
    * Encodes in index order. With a format that skips defaults, UserProfile(userType = "basic")
    * comes out as just the userType element.
    */
   override fun serialize(encoder: Encoder, value: UserProfile) {
     val output = encoder.beginStructure(descriptor)

      // userType is written unconditionally, matching its non-optional descriptor entry, so every
      // encoded profile contains it, even when it is empty.
      output.encodeStringElement(descriptor, 0, value.userType)
      if(output.shouldEncodeElementDefault(descriptor, 1) || value.userName != "") {
         output.encodeStringElement(descriptor, 1, value.userName)
      }
      if(output.shouldEncodeElementDefault(descriptor, 2) || value.firstName != "") {
         output.encodeStringElement(descriptor, 2, value.firstName)
      }
      if(output.shouldEncodeElementDefault(descriptor, 3) || value.lastName != "") {
         output.encodeStringElement(descriptor, 3, value.lastName)
      }
      if(output.shouldEncodeElementDefault(descriptor, 4) || value.email != "") {
         output.encodeStringElement(descriptor, 4, value.email)
      }
      if(output.shouldEncodeElementDefault(descriptor, 5) || value.hashedAccountId != "") {
         output.encodeStringElement(descriptor, 5, value.hashedAccountId)
      }
      if(output.shouldEncodeElementDefault(descriptor, 6) || value.accountIdEncoded != "") {
         output.encodeStringElement(descriptor, 6, value.accountIdEncoded)
      }
      if(output.shouldEncodeElementDefault(descriptor, 7) || value.isUnderage) {
         output.encodeBooleanElement(descriptor, 7, value.isUnderage)
      }
      if(output.shouldEncodeElementDefault(descriptor, 8) || value.adId != "") {
         output.encodeStringElement(descriptor, 8, value.adId)
      }
      if(output.shouldEncodeElementDefault(descriptor, 9) || value.odcValue != "") {
         output.encodeStringElement(descriptor, 9, value.odcValue)
      }
      // Collections are compared by equality with empty ones, so an empty map or list is skipped.
      // The cast recovers the typed serializer from the untyped array.
      if(output.shouldEncodeElementDefault(descriptor, 10) || value.articlePermissions != emptyMap<String, List<String>>()) {
         output.encodeSerializableElement(descriptor, 10, childSerializers[10] as KSerializer<Map<String, List<String>>>,
             value.articlePermissions)
      }
      // Omitted when != reports it equal to a freshly built CommentingDetails(), so the outcome
      // depends on how CommentingDetails defines equality.
      if(output.shouldEncodeElementDefault(descriptor, 11) || value.commentingDetails != CommentingDetails()) {
         output.encodeSerializableElement(descriptor, 11, CommentingDetailsSerializer,
             value.commentingDetails)
      }
      // The same default check applies to subscriptionDetails. When it is written,
      // SubscriptionDetailsSerializer applies its own per-field default skipping inside the nested
      // structure.
      if(output.shouldEncodeElementDefault(descriptor, 12) || value.subscriptionDetails != SubscriptionDetails()) {
         output.encodeSerializableElement(descriptor, 12, SubscriptionDetailsSerializer,
             value.subscriptionDetails)
      }
      if(output.shouldEncodeElementDefault(descriptor, 13) || value.entitlements != emptyList<Entitlement>()) {
         output.encodeSerializableElement(descriptor, 13, childSerializers[13] as KSerializer<List<Entitlement>>,
             value.entitlements)
      }
      if(output.shouldEncodeElementDefault(descriptor, 14) || value.facsimilePermissions != emptyList<String>()) {
         output.encodeSerializableElement(descriptor, 14, childSerializers[14] as KSerializer<List<String>>,
             value.facsimilePermissions)
      }
      if(output.shouldEncodeElementDefault(descriptor, 15) || value.subscribedFeatures != emptyMap<String, SubscribedFeatures>()) {
         output.encodeSerializableElement(descriptor, 15, childSerializers[15] as KSerializer<Map<String, SubscribedFeatures>>,
             value.subscribedFeatures)
      }
      // ceId is written whenever it is non-null. A null ceId appears in the output only if the
      // format asks for defaults, and is then encoded as null.
      if(output.shouldEncodeElementDefault(descriptor, 16) || value.ceId != null) {
         output.encodeNullableSerializableElement(descriptor, 16, String.serializer().nullable,
             value.ceId)
      }
      output.endStructure(descriptor)
   }
}
