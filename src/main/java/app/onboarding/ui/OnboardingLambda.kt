package app.onboarding.ui

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.navigation.NavArgumentBuilder
import app.auth2.ErrorType
import app.events.PlayerEvent
import app.events.UnknownEvent
import app.facsimile2.DownloadedFacsimile
import feed.model.EditionInfo
import feed.model.FacsimileInfo
import feed.model.Identified
import app.navigation.CustomAdapters
import app.onboarding.LocationReAsk
import app.onboarding.TextToSpeech
import app.onboarding.Tip
import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.plus
import kotlinx.serialization.serializerOrNull

/** Several small lambdas sharing one class; [id] selects which one runs. */
class OnboardingLambda(val id: Int) : (Any?) -> Any? {

    /**
     * Each branch casts value to its own expected type, so pairing an id with the wrong argument
     * throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (id) {
        0 -> {
            (value as SemanticsPropertyReceiver)[I0.r_2.a] = true
            Unit
        }
        1 -> {
            // The same flags as id 19, except that b is true here, plus the PlayerEvent fallback.
            val builder = value as JsonBuilder
            builder.a = true
            builder.b = true
            builder.d = true
            builder.e = false
            builder.c = true
            // Unknown subtypes of PlayerEvent fall back to UnknownEvent
            val defaultDeserializer = OnboardingLambda(2) as (String?) -> DeserializationStrategy<PlayerEvent>?
            builder.serializersModule = builder.serializersModule + SerializersModule {
                // Adding with + keeps the serializers already in the module and only adds this
                // default.
                polymorphicDefaultDeserializer(PlayerEvent::class, defaultDeserializer)
            }
            Unit
        }
        // Ignores the discriminator string, so every unknown name decodes as UnknownEvent.
        2 -> UnknownEvent.serializer()
        3 -> (value as Tip) is LocationReAsk
        4 -> (value as Tip) is TextToSpeech
        5 -> {
            val kClass = value as KClass<Any>
            // Uses PolymorphicSerializer only when Og.b0_2.i accepts the class; otherwise the
            // result is null.
            kClass.serializerOrNull() ?: if (Og.b0_2.i(kClass)) PolymorphicSerializer(kClass) else null
        }
        6 -> {
            val kClass = value as KClass<Any>
            val serializer = kClass.serializerOrNull()
                ?: if (Og.b0_2.i(kClass)) PolymorphicSerializer(kClass) else null
            // The same lookup as id 5, wrapped to accept null values; it stays null when no
            // serializer is found.
            serializer?.nullable
        }
        7 -> {
            (value as FocusProperties).canFocus = false
            Unit
        }
        8 -> {
            (value as B3.B_2).stop()
            Unit
        }
        9 -> {
            // Only the cast runs: any other type throws, otherwise nothing happens.
            value as Mg.a_2
            Unit
        }
        10 -> {
            value as Mg.a_2
            Unit
        }
        11 -> (value as Pair<*, *>).first
        12 -> (value as DownloadedFacsimile).id
        13 -> (value as EditionInfo).id
        14 -> (value as FacsimileInfo).id
        15 -> (value as Identified).id
        // Surrounding whitespace is removed before C0 sees the string.
        16 -> ig.p_2.C0((value as String).trim())
        17 -> {
            val error = value as Throwable
            // True only for an Sg.e_2 whose a is 0 and whose b matches one of the two Sg.c_2 b
            // values.
            error is Sg.e_2 && error.a == 0 && (error.b == Sg.c_2.a.b || error.b == Sg.c_2.b.b)
        }
        18 -> {
            value as ErrorType
            Unit
        }
        19 -> {
            val builder = value as JsonBuilder
            builder.a = true
            builder.b = false
            builder.d = true
            builder.e = false
            builder.c = true
            Unit
        }
        20 -> {
            // Nullable arguments also default to null, so a route may leave them out.
            val builder = value as NavArgumentBuilder
            builder.type = c9.a_2.n
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        21 -> {
            (value as NavArgumentBuilder).type = c9.a_2.n
            Unit
        }
        22 -> {
            (value as NavArgumentBuilder).type = c9.a_2.n
            Unit
        }
        23 -> {
            val builder = value as NavArgumentBuilder
            builder.type = CustomAdapters.navType
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        24 -> {
            val builder = value as NavArgumentBuilder
            builder.type = c9.a_2.n
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        25 -> {
            (value as NavArgumentBuilder).type = c9.a_2.n
            Unit
        }
        26 -> {
            (value as NavArgumentBuilder).type = c9.a_2.n
            Unit
        }
        27 -> {
            (value as NavArgumentBuilder).type = c9.a_2.n
            Unit
        }
        28 -> {
            val builder = value as NavArgumentBuilder
            builder.type = c9.a_2.n
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
        else -> {
            // Every id above 28 lands here; ids are not range-checked.
            val builder = value as NavArgumentBuilder
            builder.type = CustomAdapters.navType
            builder.nullable = true
            builder.defaultValue = null
            Unit
        }
    }
}
