/*
 * Acts as the configuration block for several Ktor and kotlinx.serialization builders, and kind
 * selects which receiver type it casts to. The content-negotiation kinds create a nested
 * VariantInstaller of a Json-settings kind to build their Json instance. One class therefore
 * supplies both the outer install block and the inner JsonBuilder settings.
 */
package app.session2

import app.config.AppVariant
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

class VariantInstaller(
        private val variant: AppVariant,
        private val kind: Int
) : Function1<Any?, Unit> {
    @OptIn(ExperimentalSerializationApi::class)
    override fun invoke(receiver: Any?) {
        // kind selects the step: Json settings (0, 3), an empty install block (1, 4) or the Json content setup (2, 5)
        when (kind) {
            // Decoding accepts lenient input, comments, NaN or Infinity, and unknown keys, and
            // invalid values are coerced to property defaults. Encoding writes default values but
            // leaves out null properties.
            0, 3 -> {
                val builder = receiver as JsonBuilder
                builder.prettyPrint = false
                builder.encodeDefaults = true
                builder.isLenient = true
                builder.explicitNulls = false
                builder.ignoreUnknownKeys = true
                builder.allowComments = true
                builder.allowSpecialFloatingPointValues = true
                builder.coerceInputValues = true
            }
            // Nothing is configured here, but the cast still throws ClassCastException if the
            // receiver is not a LoggingConfig.
            1, 4 -> receiver as LoggingConfig
            // Any kind other than 0 to 4 falls to the else branch, so 5 and any unexpected value
            // install the kind-3 Json.
            2 -> (receiver as ContentNegotiationConfig).json(Json(builderAction = VariantInstaller(variant, 0)))
            else -> (receiver as ContentNegotiationConfig).json(Json(builderAction = VariantInstaller(variant, 3)))
        }
    }
}
