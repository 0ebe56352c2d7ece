// isInterface is kotlinx.serialization's internal API (the check its own serializer cache makes).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onboarding.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.media3.session.MediaController
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.navigation.NavArgumentBuilder
import app.auth2.ErrorType
import app.events.PlayerEvent
import app.events.UnknownEvent
import app.facsimile2.DownloadedFacsimile
import feed.model.EditionInfo
import feed.model.FacsimileInfo
import feed.model.Identified
import app.savedstate.SavedStateAdapter
import app.onboarding.LocationReAsk
import app.onboarding.TextToSpeech
import app.onboarding.Tip
import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.plus
import kotlinx.serialization.serializerOrNull
import net.openid.appauth.AuthorizationException

/** Several small lambdas sharing one class; [id] selects which one runs. */
class OnboardingLambda(val id: Int) : (Any?) -> Any? {

    /**
     * Each id casts value to the one type its branch expects, so any other input throws
     * ClassCastException. Branches that only configure a builder return Unit, and the rest return
     * a Boolean, an id, an Int, a serializer or null. Any id outside 0 to 28, including a negative
     * one, falls to the else branch.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class, ExperimentalComposeUiApi::class)
    override fun invoke(value: Any?): Any? = when (id) {
        0 -> {
            (value as SemanticsPropertyReceiver).testTagsAsResourceId = true
            Unit
        }
        1 -> {
            // The same flags as id 19, except that explicitNulls is true here, plus the PlayerEvent fallback.
            val builder = value as JsonBuilder
            // encodeDefaults writes properties even when they equal their defaults, isLenient
            // accepts unquoted keys and strings, and ignoreUnknownKeys skips JSON keys with no
            // matching property instead of failing.
            builder.encodeDefaults = true
            builder.explicitNulls = true
            builder.isLenient = true
            builder.prettyPrint = false
            builder.ignoreUnknownKeys = true
            // Unknown subtypes of PlayerEvent fall back to UnknownEvent
            val defaultDeserializer = OnboardingLambda(2) as (String?) -> DeserializationStrategy<PlayerEvent>?
            builder.serializersModule = builder.serializersModule + SerializersModule {
                // Id 2 ignores the discriminator string it is given, so every unregistered or
                // absent PlayerEvent type decodes with the same UnknownEvent serializer.
                polymorphicDefaultDeserializer(PlayerEvent::class, defaultDeserializer)
            }
            Unit
        }
        // The value, which is the discriminator passed in by id 1's module, is not read.
        2 -> UnknownEvent.INSTANCE.serializer()
        // Ids 3 and 4 require a Tip and return true only for a LocationReAsk or a TextToSpeech
        // respectively.
        3 -> (value as Tip) is LocationReAsk
        4 -> (value as Tip) is TextToSpeech
        5 -> {
            val kClass = value as KClass<Any>
            // Uses PolymorphicSerializer only for an interface; otherwise the
            // result is null.
            kClass.serializerOrNull() ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null
        }
        6 -> {
            val kClass = value as KClass<Any>
            // This is the same lookup as id 5. Wrapping with nullable lets the result also read
            // and write JSON null, while a non-interface class without a serializer still gives
            // null rather than a serializer.
            val serializer = kClass.serializerOrNull()
                ?: if (kClass.isInterface()) PolymorphicSerializer(kClass) else null
            serializer?.nullable
        }
        // Marks the node as not focusable, so focus traversal skips it.
        7 -> {
            (value as FocusProperties).canFocus = false
            Unit
        }
        8 -> {
            (value as MediaController).stop()
            Unit
        }
        // Only the cast runs, and no elements are added to the descriptor being built.
        9 -> {
            value as ClassSerialDescriptorBuilder
            Unit
        }
        10 -> {
            value as ClassSerialDescriptorBuilder
            Unit
        }
        // Returns the first component and drops the second; for example, Pair("a", 1) gives "a".
        11 -> (value as Pair<*, *>).first
        // Ids 12 to 15 each return one identifier field of their type.
        12 -> (value as DownloadedFacsimile).uuid
        13 -> (value as EditionInfo).id
        14 -> (value as FacsimileInfo).uuid
        15 -> (value as Identified).id
        // Surrounding whitespace is removed before the string is parsed.
        16 -> (value as String).trim().toIntOrNull()
        17 -> {
            // A Throwable that is not an AuthorizationException gives false because the is-check
            // comes first, but a non-Throwable value still fails the cast.
            val error = value as Throwable
            // True only for a general AppAuth error whose code is one of the two cancelled-flow codes.
            error is AuthorizationException && error.type == AuthorizationException.TYPE_GENERAL_ERROR &&
                (error.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code ||
                    error.code == AuthorizationException.GeneralErrors.PROGRAM_CANCELED_AUTH_FLOW.code)
        }
        // Only checks that value is an ErrorType.
        18 -> {
            value as ErrorType
            Unit
        }
        19 -> {
            val builder = value as JsonBuilder
            builder.encodeDefaults = true
            // With explicitNulls false, null properties are left out when encoding, and a missing
            // key decodes as null for a nullable property that has no default.
            builder.explicitNulls = false
            builder.isLenient = true
            builder.prettyPrint = false
            builder.ignoreUnknownKeys = true
            Unit
        }
        20 -> {
            // Nullable string argument with an explicit null default, so a route may omit it and
            // receive null.
            val builder = value as NavArgumentBuilder
            builder.type = SavedStateAdapter.STRING_ADAPTER
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        // Only the type is set, so the argument stays non-nullable with no default and must be
        // present in the route.
        21 -> {
            (value as NavArgumentBuilder).type = SavedStateAdapter.STRING_ADAPTER
            Unit
        }
        22 -> {
            (value as NavArgumentBuilder).type = SavedStateAdapter.STRING_ADAPTER
            Unit
        }
        // Nullable Boolean argument whose default is null, configured the same way as the else
        // branch.
        23 -> {
            val builder = value as NavArgumentBuilder
            builder.type = SavedStateAdapter.BOOLEAN_ADAPTER
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        24 -> {
            val builder = value as NavArgumentBuilder
            builder.type = SavedStateAdapter.STRING_ADAPTER
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        25 -> {
            (value as NavArgumentBuilder).type = SavedStateAdapter.STRING_ADAPTER
            Unit
        }
        26 -> {
            (value as NavArgumentBuilder).type = SavedStateAdapter.STRING_ADAPTER
            Unit
        }
        27 -> {
            (value as NavArgumentBuilder).type = SavedStateAdapter.STRING_ADAPTER
            Unit
        }
        28 -> {
            val builder = value as NavArgumentBuilder
            builder.type = SavedStateAdapter.STRING_ADAPTER
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        else -> {
            // Every id from 29 upward, and every negative id, ends up here.
            val builder = value as NavArgumentBuilder
            builder.type = SavedStateAdapter.BOOLEAN_ADAPTER
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
    }
}
