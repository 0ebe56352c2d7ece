/*
 * Shared helpers used across the app, gathered on one companion object: brand-aware Compose
 * buttons built on a single style resolver, org.json read and write helpers, and Volley
 * cache-header parsing. It also holds navigation-graph registration, Kotlin type-approximation
 * math, lifecycle and press-state observers, and small conversions for keys, insets, packed sizes
 * and dates. The button composables all call resolveStyle with the brand from LocalAppTheme and
 * feed the result into LabelWithIcons. Because of this, the colours and typography provided
 * through LocalColors and LocalTypography must belong to that same brand. NavGraphHost first
 * records the controller in a registry and then hands destination building to the recursive
 * registerDestinations. The JSON helpers check for nulls up front and turn JSONException from
 * writes into IllegalStateException.
 */
package app.compose.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import android.view.KeyEvent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.snapping.SnapFlingBehavior
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.graphics.Insets
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.protobuf.Internal
import androidx.glance.layout.PaddingDimension
import androidx.glance.layout.PaddingModifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import app.api.ContributorResponse
import app.api.RecordResponse
import app.brand.AluemediaBrand
import app.brand.ButtonIcon
import app.brand.HsBrand
import app.brand.IsBrand
import app.brand.MnBrand
import app.brand.VisioBrand
import app.config.BuildChannel
import app.button.ButtonKind
import app.design.button.ButtonStyleSpec
import app.design.teaser.Contributor
import app.design.teaser.TeaserData
import app.solratix.WebViewState
import app.logging.AppLogger
import app.media.imageOf
import app.model.Record
import app.navigation.engine.NavHostEngine
import app.navigation.hooks.applyScreenDefaults
import app.navigation.hooks.customStyleRegistrar
import app.navigation.manual.DestinationLambda
import app.navigation.manual.ManualComposableCalls
import app.navigation.manual.ManualComposableCallsBuilder
import app.navigation.spec.CallDestinationContent
import app.navigation.spec.DependenciesContainerBuilder
import app.navigation.spec.DestinationStyle
import app.navigation.spec.NavGraphSpec
import app.navigation.spec.Route
import app.onboarding.ui2.TextToSpeechPromoActions
import app.promo.PromoScreen
import app.request.PendingRequest
import app.teaser.TeaserCardLayout
import app.theme.util.accentColor
import app.theme2.AluemediaColors
import app.theme2.AluemediaTypography
import app.theme2.HsColors
import app.theme2.HsTypography
import app.theme2.IsColors
import app.theme2.IsTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalColors
import app.theme2.LocalTypography
import app.theme2.MnColors
import app.theme2.MnTypography
import app.theme2.VisioColors
import app.ui.modifier.applyButtonFeedback
import app.ui.modifier.tagged
import app.ui.tags.ButtonTag
import app.util2.resolveStyleForLevel
import app.util2.resolveStyleForSize
import app.util2.resolveStyleForTone
import app.util2.resolveStyleForVariant
import app.web.WebContent
import app.web.WebViewNavigator
import app.web.rememberWebViewNavigator
import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.VolleyLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.logging.Logger
import kotlin.coroutines.resume
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.builtIns
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.NewKotlinTypeChecker
import kotlin.reflect.jvm.internal.impl.types.inheritEnhancement
import kotlin.reflect.jvm.internal.impl.types.isFlexible
import kotlin.reflect.jvm.internal.impl.types.lowerIfFlexible
import kotlin.reflect.jvm.internal.impl.types.replace
import kotlin.reflect.jvm.internal.impl.types.typeUtil.builtIns
import kotlin.reflect.jvm.internal.impl.types.typesApproximation.ApproximationBounds
import kotlin.reflect.jvm.internal.impl.types.typesApproximation.TypeArgument
import kotlin.reflect.jvm.internal.impl.types.upperIfFlexible
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.until
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream
import okhttp3.Request
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Abstract base whose instances decide, per pending request, whether they take it and how to load
 * a URL; all other members are stateless helpers on the companion and need no instance.
 */
@Suppress("UNUSED_VALUE", "UNUSED_VARIABLE", "UNUSED_PARAMETER")
abstract class AppUtils {
    /**
     * The base implementation accepts every request; subclasses override this to refuse some of
     * them.
     */
    open fun canHandleRequest(request: PendingRequest): Boolean {
        return true
    }

    /**
     * Each subclass decides how a URL is loaded; nothing in this class calls it.
     */
    abstract fun onLoadUrl(url: String)

    companion object {

        // Picks a ButtonStyleSpec for the brand and button kind by reading the brand's palette and
        // typography from composition locals. The first brand check that matches wins. Each branch
        // casts the locals to the concrete types that branch expects, so a theme whose locals do
        // not match the brand fails with ClassCastException. Across every branch, Install gets the
        // lowest height, Open a middle one and any other kind the tallest; callers use this height
        // as a minimum.
        @Composable
        fun resolveStyle(build: BuildChannel, kind: ButtonKind): ButtonStyleSpec {
            // Of all the brands, this one alone picks its background from the kind (Install uses
            // the contrast colour). It also drops its outline border in dark mode.
            if (build is AluemediaBrand) {
                val palette = LocalColors.current as AluemediaColors
                val typography = LocalTypography.current as AluemediaTypography

                val backgroundColor = if (kind == ButtonKind.Install) palette.contrast else palette.surface
                val borderColor = if (palette.darkMode) Color.Transparent else palette.outline
                // The text style is resolved twice from the same typography, so the enabled copy
                // and the disabled copy each get their own colour without sharing one instance.
                val textStyle = resolveStyleForVariant(typography, kind).copy(color = palette.outline)
                val disabledTextStyle = resolveStyleForVariant(typography, kind).copy(color = palette.surface)
                val shape = RoundedCornerShape(50.dp)

                // For example, Install comes out at 36.dp, Open at 44.dp, and every other kind at
                // 50.dp, in this brand only.
                val height = when (kind) {
                    ButtonKind.Install -> 36.dp
                    ButtonKind.Open -> 44.dp
                    else -> 50.dp
                }

                // The arguments are positional, so their order must match the ButtonStyleSpec
                // constructor exactly. Swapping two colours here would compile without error and
                // quietly recolour buttons.
                return ButtonStyleSpec(
                    backgroundColor,
                    borderColor,
                    palette.outline,
                    palette.surface,
                    palette.surface,
                    textStyle,
                    disabledTextStyle,
                    shape,
                    false,
                    height
                )
            }

            // This branch reads its typography through an HsTypography cast, so the provided
            // typography must be that type for this brand to resolve.
            if (build is VisioBrand) {
                val palette = LocalColors.current as VisioColors
                val typography = LocalTypography.current as HsTypography

                // The accent flag on the palette chooses between the accent colour and the plain
                // button text colour. The same choice is repeated for the enabled text style
                // below.
                val accentColor = if (palette.currentAccent) palette.accentColor else palette.buttonText
                val textStyle = resolveStyleForLevel(typography, kind).copy(
                    color = if (palette.currentAccent) palette.accentColor else palette.buttonText
                )
                val disabledTextStyle = resolveStyleForLevel(typography, kind).copy(color = palette.primary)
                val shape = RoundedCornerShape(50.dp)

                val height = when (kind) {
                    ButtonKind.Install -> 32.dp
                    ButtonKind.Open -> 42.dp
                    else -> 50.dp
                }

                return ButtonStyleSpec(
                    palette.primary,
                    Color.Transparent,
                    accentColor,
                    palette.primary,
                    palette.primary,
                    textStyle,
                    disabledTextStyle,
                    shape,
                    false,
                    height
                )
            }

            // In dark mode the accent text colour is used for content, and in light mode the plain
            // accent is used. Background-coloured text marks the disabled state.
            if (build is HsBrand) {
                val palette = LocalColors.current as HsColors
                val typography = LocalTypography.current as HsTypography

                val accentColor = if (palette.darkMode) palette.accentText else palette.accent
                val textStyle = resolveStyleForLevel(typography, kind).copy(
                    color = if (palette.darkMode) palette.accentText else palette.accent
                )
                val disabledTextStyle = resolveStyleForLevel(typography, kind).copy(color = palette.background)
                val shape = RoundedCornerShape(50.dp)

                val height = when (kind) {
                    ButtonKind.Install -> 32.dp
                    ButtonKind.Open -> 42.dp
                    else -> 50.dp
                }

                return ButtonStyleSpec(
                    palette.background,
                    Color.Transparent,
                    accentColor,
                    palette.background,
                    palette.background,
                    textStyle,
                    disabledTextStyle,
                    shape,
                    false,
                    height
                )
            }

            // Both the accent and the text colour come from the shared accentColor helper. This
            // brand, unlike the rounded ones above, uses a rectangular shape and passes true for
            // the flag argument.
            if (build is MnBrand) {
                val palette = LocalColors.current as MnColors
                val typography = LocalTypography.current as MnTypography

                val accent = accentColor(palette)
                val textStyle = resolveStyleForSize(typography, kind).copy(color = accentColor(palette))
                val disabledTextStyle = resolveStyleForSize(typography, kind).copy(color = palette.surface)

                // The heights here are larger than in the rounded brands: 40.dp for Install, 50.dp
                // for Open, 56.dp otherwise.
                val height = when (kind) {
                    ButtonKind.Install -> 40.dp
                    ButtonKind.Open -> 50.dp
                    else -> 56.dp
                }

                return ButtonStyleSpec(
                    palette.surface,
                    Color.Transparent,
                    accent,
                    palette.surface,
                    palette.surface,
                    textStyle,
                    disabledTextStyle,
                    RectangleShape,
                    true,
                    height
                )
            }

            // Every colour in this branch is built from Color(0). Only the typography resolved
            // through resolveStyleForTone and the height depend on the kind.
            if (build is IsBrand) {
                val palette = LocalColors.current as IsColors
                val typography = LocalTypography.current as IsTypography

                val textStyle = resolveStyleForTone(typography, kind).copy(color = Color(0))
                val disabledTextStyle = resolveStyleForTone(typography, kind).copy(color = Color(0))

                val height = when (kind) {
                    ButtonKind.Install -> 40.dp
                    ButtonKind.Open -> 50.dp
                    else -> 56.dp
                }

                return ButtonStyleSpec(
                    Color(0),
                    Color.Transparent,
                    Color(0),
                    Color(0),
                    Color(0),
                    textStyle,
                    disabledTextStyle,
                    RectangleShape,
                    true,
                    height
                )
            }

            // This is reached only when the brand matches none of the five checks above.
            throw NoWhenBranchMatchedException()
        }

        // Formats a signed nanosecond count with the single largest unit among s, ms and µs,
        // rounding half away from zero, and right-aligns it in six characters. The thresholds sit
        // at 999500 and not 1000000 so that a rounded value never prints as 1000 of a smaller
        // unit. For example, 999499 ns becomes (999499+500)/1000 = 999 µs, while 999500 ns takes
        // the ms branch and gives (999500+500000)/1000000 = 1 ms. Negative values subtract the
        // half unit instead, so -1500000 gives -2 ms.
        fun formatDuration(ns: Long): String {
            val text = if (ns <= -999500000L) {
                "${(ns - 500000000) / 1000000000} s "
            } else if (ns <= -999500L) {
                "${(ns - 500000) / 1000000} ms"
            } else if (ns <= 0L) {
                "${(ns - 500) / 1000} \u00b5s"
            } else if (ns < 999500L) {
                "${(ns + 500) / 1000} \u00b5s"
            } else if (ns < 999500000L) {
                "${(ns + 500000) / 1000000} ms"
            } else {
                "${(ns + 500000000) / 1000000000} s "
            }
            // Padding to width 6 lines up columns of durations. The "s " suffix carries a trailing
            // space so that seconds take as many characters as ms and µs.
            return String.format("%6s", text)
        }

        // Wraps the Android key code directly in a Compose Key, so the key codes of the two APIs
        // match one to one.
        fun toKeyId(event: KeyEvent): Key {
            return Key(event.keyCode)
        }

        // Reads expires_at as a long. It returns null when the key is absent, when it is JSON
        // null, or when org.json cannot coerce the value to a long, so a malformed value never
        // throws out of here.
        fun parseExpiresAt(tokenJson: JSONObject): Long? {
            Internal.checkNotNull(tokenJson, "json must not be null")
            if (tokenJson.has("expires_at") && !tokenJson.isNull("expires_at")) {
                try {
                    return tokenJson.getLong("expires_at")
                } catch (e: JSONException) {
                    return null
                }
            }
            return null
        }

        // Requires the key to be present and throws a JSONException that names the field when it
        // is missing. Unlike getOptionalString, absence here is an error and not a null result.
        @Throws(JSONException::class)
        fun getRequiredString(jsonObject: JSONObject, key: String): String {
            Internal.checkNotNull(jsonObject, "json must not be null")
            if (!jsonObject.has(key)) {
                throw JSONException("field \"$key\" not found in json object")
            }
            return jsonObject.getString(key) ?: throw JSONException("field \"$key\" is mapped to a null value")
        }

        // A missing key gives null. A present key is read with getString, so a value that cannot
        // be read as a string still throws JSONException.
        @Throws(JSONException::class)
        fun getOptionalString(jsonObject: JSONObject, optionalString: String): String? {
            Internal.checkNotNull(jsonObject, "json must not be null")
            if (!jsonObject.has(optionalString)) {
                return null
            }

            return jsonObject.getString(optionalString) ?: throw JSONException("field \"$optionalString\" is mapped to a null value")
        }

        // Copies a nested JSON object of string values into an insertion-ordered map. The entries
        // keep the order in which keys() yields them.
        @Throws(JSONException::class)
        fun getStringMap(jsonObject: JSONObject, mapName: String): LinkedHashMap<String, String> {
            val map = LinkedHashMap<String, String>()
            Internal.checkNotNull(jsonObject, "json must not be null")
            // A missing map field is treated as empty and not as an error. If the field is present
            // but not an object, however, getJSONObject throws.
            if (!jsonObject.has(mapName)) {
                return map
            }
            val mapObj = jsonObject.getJSONObject(mapName)
            val mapObjKeys = mapObj.keys()
            while (mapObjKeys.hasNext()) {
                val key = mapObjKeys.next()
                val value = mapObj.getString(key)
                Internal.checkNotNull(value, "additional parameter values must not be null")
                map.put(key, value)
            }
            return map
        }

        // Maps the Android key action to the Compose event type. ACTION_MULTIPLE and any other
        // action become Unknown.
        fun keyActionType(event: KeyEvent): KeyEventType {
            return when (event.action) {
                KeyEvent.ACTION_DOWN -> KeyEventType.KeyDown
                KeyEvent.ACTION_UP -> KeyEventType.KeyUp
                else -> KeyEventType.Unknown
            }
        }

        // No has() check is made first, so a missing key fails inside getString with
        // JSONException. Uri.parse does not validate, so any string becomes a Uri.
        @Throws(JSONException::class)
        fun getRequiredUri(jsonObject: JSONObject, key: String): Uri {
            Internal.checkNotNull(jsonObject, "json must not be null")
            val uriString = jsonObject.getString(key) ?: throw JSONException("field \"$key\" is mapped to a null value")
            return Uri.parse(uriString)
        }

        // Same as getRequiredUri except that a missing key returns null, while a key that is
        // present is still read strictly.
        @Throws(JSONException::class)
        fun getOptionalUri(jsonObject: JSONObject, key: String): Uri? {
            Internal.checkNotNull(jsonObject, "json must not be null")
            if (!jsonObject.has(key)) {
                return null
            }
            val uriString = jsonObject.getString(key) ?: throw JSONException("field \"$key\" is mapped to a null value")
            return Uri.parse(uriString)
        }

        // True for every byte that is not a UTF-8 continuation byte (10xxxxxx).
        fun isCharStart(src: Byte): Boolean {
            // Byte is signed, so continuation bytes 0x80..0xBF occupy -128..-65. Every value above
            // -65 is therefore ASCII or a lead byte.
            return src > -65
        }

        // Builds a JSONObject from the map, one put per entry, through putRequiredString. This
        // means a failing put surfaces as IllegalStateException and not as JSONException.
        fun mapToJson(map: Map<String, String>): JSONObject {
            val json = JSONObject()
            for ((key, value) in map) {
                Internal.checkNotNull(key, "map entries must not have null keys")
                Internal.checkNotNull(value, "map entries must not have null values")
                putRequiredString(key, value, json)
            }
            return json
        }

        // Adds one Glance padding modifier with all four sides set. Every side defaults to zero,
        // so callers can pass only the sides they need.
        fun withPadding(
            modifier: GlanceModifier,
            start: Dp = 0.dp,
            top: Dp = 0.dp,
            end: Dp = 0.dp,
            bottom: Dp = 0.dp
        ): GlanceModifier {
            return modifier.then(
                PaddingModifier(
                    start = toPaddingDimension(start),
                    top = toPaddingDimension(top),
                    end = toPaddingDimension(end),
                    bottom = toPaddingDimension(bottom)
                )
            )
        }

        // Builds a Volley cache entry from response headers, or returns null when headers are
        // missing or Cache-Control forbids caching. softTtl marks when the entry should be
        // refreshed, and ttl marks when it may no longer be served at all. Both are absolute epoch
        // milliseconds measured from the local clock.
        fun buildCacheEntry(response: NetworkResponse): Cache.Entry? {
            val now = System.currentTimeMillis()
            val headers = response.headers ?: return null

            // A missing or unparsable Date header gives 0, which turns off the Expires fallback
            // further down.
            val serverDate = headers["Date"]?.let { parseHttpDate(it) } ?: 0L

            val cacheControl = headers["Cache-Control"]
            var hasCacheControl = false
            var mustRevalidate = false
            var maxAge = 0L
            var staleWhileRevalidate = 0L
            if (cacheControl != null) {
                // Tokens are split on commas and trimmed. The first no-cache or no-store token
                // returns null at once, even when max-age appears earlier in the header.
                val tokens = cacheControl.split(",").toTypedArray()
                for (i in tokens.indices) {
                    val token = tokens[i].trim { it <= ' ' }
                    if (token == "no-cache" || token == "no-store") {
                        return null
                    }
                    // The offsets 8 and 23 are the lengths of the prefixes "max-age=" and
                    // "stale-while-revalidate=". A non-numeric value is ignored and leaves the
                    // previous value, which is 0 unless the directive appeared earlier.
                    if (token.startsWith("max-age=")) {
                        try {
                            maxAge = token.substring(8).toLong()
                        } catch (e: Exception) {
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            staleWhileRevalidate = token.substring(23).toLong()
                        } catch (e: Exception) {
                        }
                    } else if (token == "must-revalidate" || token == "proxy-revalidate") {
                        mustRevalidate = true
                    }
                }
                // This is set whenever the header exists, even if no token was recognised. In that
                // case maxAge stays 0 and the entry soft-expires immediately.
                hasCacheControl = true
            }

            val expires = headers["Expires"]?.let { parseHttpDate(it) } ?: 0L
            val lastModified = headers["Last-Modified"]?.let { parseHttpDate(it) } ?: 0L
            val serverEtag = headers["ETag"]

            val softExpire: Long
            val ttl: Long
            // For example, with max-age=60 and stale-while-revalidate=30, softTtl is now+60000 and
            // ttl is now+90000. Adding must-revalidate makes ttl equal to softTtl, so nothing
            // stale is served.
            if (hasCacheControl) {
                softExpire = now + maxAge * 1000L
                ttl = if (mustRevalidate) softExpire else staleWhileRevalidate * 1000L + softExpire
            } else if (serverDate > 0L && expires >= serverDate) {
                softExpire = now + (expires - serverDate)
                ttl = softExpire
            } else {
                // With neither Cache-Control nor a usable Expires, both values are 0, so the entry
                // is already expired when stored and is kept only for its validators such as the
                // ETag.
                softExpire = 0L
                ttl = 0L
            }

            val entry = Cache.Entry()
            entry.data = response.data
            entry.etag = serverEtag
            entry.softTtl = softExpire
            entry.ttl = ttl
            entry.serverDate = serverDate
            entry.lastModified = lastModified
            entry.responseHeaders = headers
            entry.allResponseHeaders = response.allHeaders
            return entry
        }

        // Returns the charset parameter of Content-Type, or ISO-8859-1 when there are no headers,
        // no Content-Type, or no charset parameter.
        fun parseCharset(headers: Map<String, String>?): String {
            val defaultCharset = "ISO-8859-1"
            if (headers != null) {
                val contentType = headers["Content-Type"]
                if (contentType != null) {
                    val pairs = contentType.split(";").toTypedArray()
                    // Index 0 is the media type itself, so the loop starts at 1. For example,
                    // "text/html; charset=UTF-8" yields "UTF-8". The key match is case-sensitive,
                    // and any quotes around the value are kept.
                    for (i in 1..<pairs.size) {
                        val keyValue = pairs[i].trim { it <= ' ' }.split("=").toTypedArray()
                        if (keyValue.size == 2 && keyValue[0] == "charset") {
                            return keyValue[1]
                        }
                    }
                    return defaultCharset
                }
            }
            return defaultCharset
        }

        // Parses the RFC 1123 date form used in HTTP headers into epoch milliseconds. Any value it
        // cannot parse gives 0, which buildCacheEntry treats as an absent header.
        fun parseHttpDate(dateStr: String): Long {
            try {
                // A new SimpleDateFormat is made on every call because that class is not
                // thread-safe. Locale.US fixes the English day and month names whatever the device
                // locale is.
                val format: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                format.timeZone = java.util.TimeZone.getTimeZone("GMT")
                return format.parse(dateStr).time
            } catch (e: ParseException) {
                // The literal values "0" and "-1" are logged at debug level. Any other unparsable
                // text is logged as an error along with its exception.
                if ("0" != dateStr && "-1" != dateStr) {
                    VolleyLog.e(e, "Unable to parse dateStr: %s, falling back to 0", dateStr)
                } else {
                    VolleyLog.d("Unable to parse dateStr: %s, falling back to 0", dateStr)
                }
                return 0L
            }
        }

        // Both arguments are checked for null before the put. A JSONException from put is rethrown
        // unchecked, so callers need no try/catch.
        fun putRequiredString(field: String, value: String, json: JSONObject) {
            Internal.checkNotNull(field, "field must not be null")
            Internal.checkNotNull(value, "value must not be null")
            try {
                json.put(field, value)
            } catch (e: JSONException) {
                throw IllegalStateException("JSONException thrown in violation of contract", e)
            }
        }

        // Only the value is checked for null here; the field name is passed to put unchecked.
        fun putJsonObject(json: JSONObject, field: String, value: JSONObject) {
            Internal.checkNotNull(value, "value must not be null")
            try {
                json.put(field, value)
            } catch (e: JSONException) {
                throw IllegalStateException("JSONException thrown in violation of contract", e)
            }
        }

        // A null value is skipped, leaving the field absent and not set to JSON null, so readers
        // such as getOptionalString see it as missing.
        fun putOptionalString(field: String, value: String?, json: JSONObject) {
            if (value == null) {
                return
            }
            try {
                json.put(field, value)
            } catch (e: JSONException) {
                throw IllegalStateException("JSONException thrown in violation of contract", e)
            }
        }

        // Stores the Uri in its string form, which getOptionalUri can parse back. A null Uri
        // leaves the field out entirely.
        fun putOptionalUri(json: JSONObject, field: String, uri: Uri?) {
            if (uri == null) {
                return
            }
            try {
                json.put(field, uri.toString())
            } catch (e: JSONException) {
                throw IllegalStateException("JSONException thrown in violation of contract", e)
            }
        }

        // Ties the navigator to a coroutine scope that lives as long as this composition, so its
        // work is cancelled when the caller leaves composition.
        @Composable
        fun rememberNavigator(): WebViewNavigator {
            val scope = rememberCoroutineScope()
            return rememberWebViewNavigator(scope)
        }

        // Lays out the optional leading icon, the label and then either a spinner or the trailing
        // icon in one centred row. If text is null nothing is drawn at all, icons included. The
        // tint colours only the icons; the text and the spinner take their colour from textStyle.
        @Composable
        fun LabelWithIcons(
            text: String?,
            leadingIcon: ButtonIcon?,
            trailingIcon: ButtonIcon?,
            textStyle: TextStyle,
            tint: Color,
            uppercase: Boolean,
            loading: Boolean
        ) {
            if (text == null) {
                return
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (leadingIcon != null) {
                    Icon(
                        painterResource(leadingIcon.iconRes),
                        stringResource(leadingIcon.contentDescriptionRes),
                        Modifier.padding(end = 8.dp).size(12.dp),
                        tint
                    )
                }
                var label = text
                if (uppercase) {
                    label = text.uppercase()
                }
                Text(text = label, style = textStyle)
                // While loading, the spinner takes the place of the trailing icon; the leading
                // icon and the label stay visible.
                if (loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(start = 4.dp).size(18.dp),
                        color = textStyle.color,
                        strokeWidth = 2.dp
                    )
                } else if (trailingIcon != null) {
                    Icon(
                        painterResource(trailingIcon.iconRes),
                        stringResource(trailingIcon.contentDescriptionRes),
                        Modifier.padding(start = 8.dp).size(18.dp),
                        tint
                    )
                }
            }
        }

        // Creates a WebViewState for a URL and keeps it across recompositions. The remember keys
        // include the URL, so a new URL creates a new state.
        @Composable
        fun rememberWebPage(url: String): WebViewState {
            // The map is empty, and an empty persistent map compares equal to the previous one, so
            // using it as a remember key does not force a new state on every composition.
            val headers = persistentMapOf<String, String>()
            val content = WebContent.Url(url, headers)
            val scope = rememberCoroutineScope()
            val state = remember(url, headers, scope) {
                WebViewState(content, scope, url, true)
            }
            // The content is reassigned on every composition so the state always holds the content
            // built for the current URL, even when remember returned an existing instance.
            state.contentState.value = content
            return state
        }

        // Hosts a navigation graph through the supplied engine. The controller is registered
        // before NavHost builds destinations, and the manual composable calls are built from their
        // builder each time the graph builder runs.
        @Composable
        fun NavGraphHost(
            navGraph: NavGraphSpec,
            modifier: Modifier,
            startRoute: Route = navGraph.startRoute,
            engine: NavHostEngine,
            navController: NavHostController,
            dependenciesContainerBuilder: @Composable DependenciesContainerBuilder.() -> Unit,
            manualComposableCallsBuilder: ManualComposableCallsBuilder.() -> Unit
        ) {
            SetupNavController(navGraph, navController)
            engine.NavHost(modifier, navGraph.route, startRoute, navController) {
                registerDestinations(
                    this,
                    engine,
                    navGraph,
                    navController,
                    dependenciesContainerBuilder,
                    ManualComposableCalls.build(manualComposableCallsBuilder)
                )
            }
        }

        // Rebuilds a type with each argument turned into a single projection drawn from its in and
        // out bounds. Equal bounds, or a contravariant parameter, give an invariant projection of
        // the in bound. A Nothing lower bound gives an out-projection of the upper bound; for
        // example, List<out E> with bounds Nothing..String becomes List<String>, because a
        // parameter that is already out makes the use-site out redundant.
        fun replaceTypeArguments(type: KotlinType, newArguments: ArrayList<TypeArgument>): KotlinType {
            val projections = ArrayList<TypeProjection>(newArguments.size)
            for (typeArgument in newArguments) {
                val inProjection = typeArgument.inProjection
                val outProjection = typeArgument.outProjection
                NewKotlinTypeChecker.Default.isSubtypeOf(inProjection, outProjection)
                val typeParameter = typeArgument.typeParameter
                val projection = if (inProjection != outProjection && typeParameter.variance != Variance.IN_VARIANCE) {
                    if (KotlinBuiltIns.isNothing(inProjection) && typeParameter.variance != Variance.IN_VARIANCE) {
                        val variance = if (typeParameter.variance == Variance.OUT_VARIANCE) Variance.INVARIANT else Variance.OUT_VARIANCE
                        TypeProjectionImpl(variance, outProjection)
                    } else if (KotlinBuiltIns.isAnyOrNullableAny(outProjection) && outProjection.isMarkedNullable) {
                        val variance = if (typeParameter.variance == Variance.IN_VARIANCE) Variance.INVARIANT else Variance.IN_VARIANCE
                        TypeProjectionImpl(variance, inProjection)
                    } else {
                        // In the general case the upper bound is kept as an out-projection,
                        // invariant when the parameter itself is declared out.
                        val variance = if (typeParameter.variance == Variance.OUT_VARIANCE) Variance.INVARIANT else Variance.OUT_VARIANCE
                        TypeProjectionImpl(variance, outProjection)
                    }
                } else {
                    TypeProjectionImpl(inProjection)
                }
                projections.add(projection)
            }
            return type.replace(newArguments = projections)
        }

        fun createFont(resId: Int, weight: FontWeight, style: FontStyle = FontStyle.Normal): Font {
            return Font(resId, weight, style)
        }

        // Looks up a theme attribute and follows resource references to their final value. It
        // returns null when the theme does not define the attribute.
        fun resolveThemeAttr(context: Context, attrRes: Int): TypedValue? {
            val outValue = TypedValue()
            if (context.theme.resolveAttribute(attrRes, outValue, true)) {
                return outValue
            }
            return null
        }

        // Registers one destination registry per NavHostController in a shared lookup. Only the
        // graph passed on the first composition for a controller is recorded; later calls with the
        // same controller leave the entry as it is. The DisposableEffect removes the entry when
        // this leaves composition or the controller changes, so the lookup does not keep dead
        // controllers.
        @Composable
        fun SetupNavController(navGraph: NavGraphSpec, navController: NavHostController) {
            val registry = NavGraphLookup.controllerRegistry
            if (!registry.containsKey(navController)) {
                val destinationRegistry = NavGraphRegistry()
                destinationRegistry.registerGraph(navGraph)
                registry.put(navController, destinationRegistry)
            }
            DisposableEffect(navController) {
                onDispose { registry.remove(navController) }
            }
        }

        // Only a value of boolean type counts; a missing attribute or any other type returns
        // defaultValue. Any non-zero data means true.
        fun resolveBooleanAttr(context: Context, attrResId: Int, defaultValue: Boolean): Boolean {
            val typedValue = resolveThemeAttr(context, attrResId)
            return if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) typedValue.data != 0 else defaultValue
        }

        // Passes every parameter straight through to HorizontalPager. The nested scroll connection
        // is remembered per PagerState, so it is rebuilt only when the state object changes.
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        fun PagerContent(
            state: PagerState,
            modifier: Modifier = Modifier,
            contentPadding: PaddingValues = PaddingValues(0.dp),
            pageSize: PageSize = PageSize.Fill,
            beyondBoundsPageCount: Int = 0,
            pageSpacing: Dp = 0.dp,
            verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
            flingBehavior: SnapFlingBehavior = PagerDefaults.flingBehavior(state = state),
            userScrollEnabled: Boolean = true,
            reverseLayout: Boolean = false,
            key: ((index: Int) -> Any)? = null,
            pageNestedScrollConnection: NestedScrollConnection = remember(state) {
                PagerDefaults.pageNestedScrollConnection(state, Orientation.Horizontal)
            },
            pageContent: @Composable PagerScope.(page: Int) -> Unit
        ) {
            HorizontalPager(
                state = state,
                modifier = modifier,
                contentPadding = contentPadding,
                pageSize = pageSize,
                beyondBoundsPageCount = beyondBoundsPageCount,
                pageSpacing = pageSpacing,
                verticalAlignment = verticalAlignment,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                reverseLayout = reverseLayout,
                key = key,
                pageNestedScrollConnection = pageNestedScrollConnection,
                pageContent = pageContent
            )
        }

        // Like resolveThemeAttr, but a missing attribute is a hard error. The message names the
        // component and the attribute's resource name so the theme can be corrected.
        fun requireThemeAttr(context: Context, componentName: String, attrResId: Int): TypedValue {
            val outValue = resolveThemeAttr(context, attrResId)
            if (outValue == null) {
                val pattern = "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
                throw IllegalArgumentException(
                    String.format(pattern, componentName, context.resources.getResourceName(attrResId))
                )
            }
            return outValue
        }

        // Filled button in the brand's secondary colours. A contentColor override changes only the
        // icon tint, because the label text keeps the colour of its text style. The minimum height
        // comes from the resolved style, and the padding is 24.dp on each side with none
        // vertically.
        @Composable
        fun SecondaryButton(
            onClick: () -> Unit,
            text: String,
            kind: ButtonKind,
            modifier: Modifier = Modifier,
            textStyle: TextStyle? = null,
            leadingIcon: ButtonIcon? = null,
            trailingIcon: ButtonIcon? = null,
            enabled: Boolean = true,
            interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
            loading: Boolean = false,
            selected: Boolean? = null,
            contentColor: Color? = null
        ) {
            // The style is resolved on every composition from the current theme's brand, so a
            // theme change restyles the button.
            val style = resolveStyle(LocalAppTheme.current.brand, kind)
            Button(
                onClick = onClick,
                modifier = tagged(applyButtonFeedback(modifier.heightIn(min = style.height)), ButtonTag.Secondary),
                enabled = enabled,
                shape = style.shape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = style.secondaryContainerColor,
                    contentColor = style.secondaryContentColor
                ),
                elevation = null,
                border = null,
                contentPadding = PaddingValues(24.dp, 0.dp, 24.dp, 0.dp),
                interactionSource = interactionSource
            ) {
                LabelWithIcons(
                    text,
                    leadingIcon,
                    trailingIcon,
                    textStyle ?: style.secondaryTextStyle,
                    contentColor ?: style.secondaryContentColor,
                    false,
                    loading
                )
            }
        }

        // Copies the four sides as integers. The integer WindowInsets constructor reads them as
        // pixels, which matches the pixel values that androidx Insets hold.
        fun toInsets(insets: Insets): WindowInsets {
            return WindowInsets(insets.left, insets.top, insets.right, insets.bottom)
        }

        // Filled button in the brand's primary colours. This one has no default modifier, so
        // callers must always pass one. A containerColor override replaces only the background;
        // the content colour and the label tint still come from the style.
        @Composable
        fun PrimaryButton(
            onClick: () -> Unit,
            text: String,
            kind: ButtonKind,
            modifier: Modifier,
            textStyle: TextStyle? = null,
            leadingIcon: ButtonIcon? = null,
            trailingIcon: ButtonIcon? = null,
            enabled: Boolean = true,
            interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
            loading: Boolean = false,
            selected: Boolean? = null,
            containerColor: Color? = null
        ) {
            val style = resolveStyle(LocalAppTheme.current.brand, kind)
            Button(
                onClick = onClick,
                modifier = tagged(applyButtonFeedback(modifier.heightIn(min = style.height)), ButtonTag.Primary),
                enabled = enabled,
                shape = style.shape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = containerColor ?: style.containerColor,
                    contentColor = style.contentColor
                ),
                elevation = null,
                border = null,
                contentPadding = PaddingValues(24.dp, 0.dp, 24.dp, 0.dp),
                interactionSource = interactionSource
            ) {
                LabelWithIcons(
                    text,
                    leadingIcon,
                    trailingIcon,
                    textStyle ?: style.textStyle,
                    style.contentColor,
                    false,
                    loading
                )
            }
        }

        // Turns a JSONArray into a list, recursing into nested arrays and objects so the result
        // holds plain Kotlin collections. It calls jsonObjectToMap and is called by it, so the
        // recursion depth follows the nesting of the JSON. JSON null elements are kept as the
        // org.json null sentinel and are not converted to Kotlin null.
        @Throws(JSONException::class)
        fun jsonArrayToList(array: JSONArray): ArrayList<Any> {
            Internal.checkNotNull(array, "jsonArray must not be null")
            val list = ArrayList<Any>()
            for (i in 0..<array.length()) {
                var value = array.get(i)
                if (value is JSONArray) {
                    value = jsonArrayToList(value)
                } else if (value is JSONObject) {
                    value = jsonObjectToMap(value)
                }
                list.add(value)
            }
            return list
        }

        // Uses the same secondary colours and test tag as SecondaryButton but adds a 1.dp border
        // in the style's border colour. It accepts no content colour override.
        @Composable
        fun BorderedButton(
            onClick: () -> Unit,
            text: String,
            kind: ButtonKind,
            modifier: Modifier = Modifier,
            textStyle: TextStyle? = null,
            leadingIcon: ButtonIcon? = null,
            trailingIcon: ButtonIcon? = null,
            enabled: Boolean = true,
            interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
            loading: Boolean = false,
            selected: Boolean? = null
        ) {
            val style = resolveStyle(LocalAppTheme.current.brand, kind)
            val border = BorderStroke(1.dp, style.borderColor)
            Button(
                onClick = onClick,
                modifier = tagged(applyButtonFeedback(modifier.heightIn(min = style.height)), ButtonTag.Secondary),
                enabled = enabled,
                shape = style.shape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = style.secondaryContainerColor,
                    contentColor = style.secondaryContentColor
                ),
                elevation = null,
                border = border,
                contentPadding = PaddingValues(24.dp, 0.dp, 24.dp, 0.dp),
                interactionSource = interactionSource
            ) {
                LabelWithIcons(
                    text,
                    leadingIcon,
                    trailingIcon,
                    textStyle ?: style.secondaryTextStyle,
                    style.secondaryContentColor,
                    false,
                    loading
                )
            }
        }

        // Objects become HashMaps, so key order from the JSON is not preserved, unlike in
        // getStringMap.
        @Throws(JSONException::class)
        fun jsonObjectToMap(obj: JSONObject): HashMap<String, Any> {
            Internal.checkNotNull(obj, "json must not be null")
            val map = HashMap<String, Any>()
            val iterator = obj.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                var value = obj.get(key)
                if (value is JSONArray) {
                    value = jsonArrayToList(value)
                } else if (value is JSONObject) {
                    value = jsonObjectToMap(value)
                }
                map[key] = value
            }
            return map
        }

        // Packs x into the high 32 bits and y into the low 32 bits. The mask stops a negative y
        // from sign-extending over x: packTwoInts(1, -1) is 0x00000001FFFFFFFF.
        fun packTwoInts(x: Int, y: Int): Long {
            return y.toLong() and 4294967295L or (x.toLong() shl 32)
        }

        // Converts a Dp into the padding unit that Glance modifiers take, for use by withPadding.
        fun toPaddingDimension(dp: Dp): PaddingDimension {
            return PaddingDimension(dp = dp)
        }

        @Composable
        fun TeaserCard(
            teaserData: TeaserData,
            onClick: () -> Unit,
            onChangeSavedState: () -> Unit,
            modifier: Modifier,
            isSaved: Boolean
        ) {
            TeaserCardLayout(teaserData, onClick, onChangeSavedState, modifier, isSaved)
        }

        // Returns null when the response is null or when both name and image URL are missing.
        // Otherwise it builds a Contributor with null as the middle argument, and an image only if
        // a URL is present.
        fun toContributor(response: ContributorResponse?): Contributor? {
            var contributor: Contributor? = null
            if (response != null) {
                val imageUrl = response.imageUrl
                val name = response.name
                if (name != null || imageUrl != null) {
                    contributor = Contributor(name, null, if (imageUrl != null) imageOf(imageUrl) else null)
                }
            }
            return contributor
        }

        // Shows the text-to-speech promo through the shared PromoScreen. The image resource is
        // picked by whether the current theme is dark, and the test tag lets UI tests find the
        // screen.
        @Composable
        fun TextToSpeechPromo(onContinue: () -> Unit, modifier: Modifier = Modifier) {
            val context = LocalContext.current
            val imageRes = if (LocalAppTheme.current.isDark) 2131231271 else 2131231270
            val screenModifier = applyScreenDefaults(modifier)
                .testTag("testTag:features:onboarding:textToSpeechPromoScreen")
            val title = context.getString(2131886780)
            val description = context.getString(2131886779)
            PromoScreen(title, description, imageRes, screenModifier, onContinue) {
                TextToSpeechPromoActions(context, onContinue)
            }
        }

        // Reverses packTwoInts: the high 32 bits become the width and the low 32 bits the height,
        // so packTwoInts(w, h) comes back as IntSize(w, h).
        fun fromPackedSize(packed: Long): IntSize {
            return IntSize((packed shr 32).toInt(), (packed and 4294967295L).toInt())
        }

        // Adds every destination of a graph to the NavGraphBuilder, and then each nested graph,
        // recursing with the same controller, dependencies and manual calls. Destinations come
        // from destinationsByRoute, so each route is registered once per graph.
        fun registerDestinations(
            builder: NavGraphBuilder,
            engine: NavHostEngine,
            navGraph: NavGraphSpec,
            navController: NavHostController,
            dependenciesContainerBuilder: @Composable DependenciesContainerBuilder.() -> Unit,
            manualComposableCalls: ManualComposableCalls
        ) {
            for (destination in navGraph.destinationsByRoute.values) {
                val style = destination.style
                // Default and Runtime destinations are added as plain composables with no
                // transitions. A manual content lambda registered for the base route, if there is
                // one, is passed to CallDestinationContent; a missing or differently typed entry
                // becomes null.
                if (style == DestinationStyle.Default || style == DestinationStyle.Runtime) {
                    val contentLambda = manualComposableCalls.callsByRoute[destination.baseRoute] as? DestinationLambda
                    builder.composable(
                        route = destination.route,
                        arguments = destination.arguments,
                        deepLinks = destination.deepLinks,
                        enterTransition = null,
                        exitTransition = null,
                        popEnterTransition = null,
                        popExitTransition = null
                    ) { navBackStackEntry ->
                        CallDestinationContent(
                            destination,
                            navController,
                            navBackStackEntry,
                            dependenciesContainerBuilder,
                            contentLambda
                        )
                    }
                    continue
                }
                if (style == DestinationStyle.Dialog) {
                    throw ClassCastException()
                }
                // Any style not handled above needs a registrar installed elsewhere. Without one,
                // the exception tells the caller which engine is needed for bottom-sheet
                // destinations.
                val registrar = customStyleRegistrar
                if (registrar == null) {
                    throw IllegalStateException(
                        "Unknown DestinationStyle " + style +
                            ". If you're trying to use a destination with BottomSheet style, use rememberAnimatedNavHostEngine and pass that engine to DestinationsNavHost!"
                    )
                }
                registrar(builder, destination, navController, dependenciesContainerBuilder, manualComposableCalls)
            }
            for (nestedGraph in navGraph.nestedNavGraphs) {
                val nestedBuilder: NavGraphBuilder.() -> Unit = {
                    registerDestinations(
                        this,
                        engine,
                        nestedGraph,
                        navController,
                        dependenciesContainerBuilder,
                        manualComposableCalls
                    )
                }
                // When the engine defines animations for the nested graph, each transition that is
                // set is wrapped as a lambda and a missing one becomes null. Graphs without an
                // animations entry are added with the library's default transitions.
                val animations = engine.nestedGraphAnimations[nestedGraph]
                if (animations != null) {
                    val enter = animations.enterTransition
                    val exit = animations.exitTransition
                    val popEnter = animations.popEnterTransition
                    val popExit = animations.popExitTransition
                    builder.navigation(
                        startDestination = nestedGraph.startRoute.route,
                        route = nestedGraph.route,
                        enterTransition = if (enter != null) { { with(enter) { enter() } } } else null,
                        exitTransition = if (exit != null) { { with(exit) { exit() } } } else null,
                        popEnterTransition = if (popEnter != null) { { with(popEnter) { enter() } } } else null,
                        popExitTransition = if (popExit != null) { { with(popExit) { exit() } } } else null,
                        builder = nestedBuilder
                    )
                    continue
                }
                builder.navigation(
                    startDestination = nestedGraph.startRoute.route,
                    route = nestedGraph.route,
                    builder = nestedBuilder
                )
            }
        }

        // Converts the string id to Long and builds a Record. For example, "42" gives a Record
        // with id 42, while "abc" logs a warning and returns null, so callers can drop bad entries
        // without an exception.
        fun toRecordOrNull(response: RecordResponse): Record? {
            val id = response.id.toLongOrNull()
            return if (id != null) {
                Record(id, response.title, response.subtitle, response.link)
            } else {
                AppLogger.warn("could not convert " + response.id + " to long")
                null
            }
        }

        // Logs at FINE level, so the line appears only when the logger is set to that level. The
        // message is left-justified to 22 columns so task names line up across lines.
        fun logRequestLine(logger: Logger, task: Task, queue: TaskQueue, message: String) {
            logger.fine(queue.name + " " + String.format("%-22s", message) + ": " + task.name)
        }

        // Returns how many whole units of the given time-based unit lie between the two instants,
        // using kotlinx-datetime's until.
        fun durationBetween(start: Instant, end: Instant, unit: DateTimeUnit.TimeBased): Long {
            return start.until(end, unit)
        }

        // Requests with a cache URL override are looked up in the cache as a plain GET of that URL.
        fun requestForCache(request: Request): Request {
            // Only GET and POST requests that carry an override are rewritten; every other request
            // is returned unchanged. Setting the method to GET with a null body drops any POST
            // body, and clearing the override means the rewritten request will not be rewritten
            // again.
            var result = request
            val cacheUrlOverride = request.cacheUrlOverride
            if (cacheUrlOverride != null) {
                val method = request.method
                if (method == "GET" || method == "POST") {
                    val builder = request.newBuilder()
                    builder.method("GET", null)
                    builder.url(cacheUrlOverride)
                    builder.cacheUrlOverride(null)
                    result = builder.build()
                }
            }
            return result
        }

        // getDimension returns pixels, so each value is divided by density to sum in dp. For
        // example, a 16dp dimension at density 2.0 is 32px, which gives 16. An empty list returns
        // 0.
        fun sumDimensions(dimenIds: List<Int>, resources: Resources): Float {
            var accumulated = 0f
            for (resId in dimenIds) {
                accumulated += resources.getDimension(resId) / resources.displayMetrics.density
            }
            return accumulated
        }

        // Appends one element in the joinTo style: a transform wins if given, CharSequence and
        // Char are appended directly, and anything else is appended through toString. A null
        // element reaches Appendable.append as null, which appends the text "null".
        fun <T> appendWith(appendable: Appendable, element: T, transform: ((T) -> CharSequence)?) {
            when {
                transform != null -> appendable.append(transform(element))
                element == null || element is CharSequence -> appendable.append(element as CharSequence?)
                element is Char -> appendable.append(element)
                else -> appendable.append(element.toString())
            }
        }

        // Computes the lower and upper approximation of a type, used to remove captured types.
        // Flexible types are split, each half is approximated, and the results are rejoined as
        // flexible types. A captured type is replaced by its projection bounds, and generic
        // arguments are narrowed for the lower bound and widened for the upper bound.
        fun computeTypeBounds(type: KotlinType): ApproximationBounds<KotlinType> {
            if (type.isFlexible()) {
                val lowerBounds = computeTypeBounds(type.lowerIfFlexible())
                val upperBounds = computeTypeBounds(type.upperIfFlexible())
                val lower = KotlinTypeFactory.flexibleType(
                    lowerBounds.lower.lowerIfFlexible(),
                    upperBounds.lower.upperIfFlexible()
                ).inheritEnhancement(type)
                val upper = KotlinTypeFactory.flexibleType(
                    lowerBounds.upper.lowerIfFlexible(),
                    upperBounds.upper.upperIfFlexible()
                ).inheritEnhancement(type)
                return ApproximationBounds(lower, upper)
            }

            val typeConstructor = type.constructor
            if (type.constructor is CapturedTypeConstructor) {
                val typeProjection = (typeConstructor as CapturedTypeConstructor).projection
                // Nullability carries over to the bound. For example, a nullable captured out
                // String gives bounds Nothing? and String?, while a captured in String gives
                // String and Any?.
                val bound = TypeUtils.makeNullableIfNeeded(typeProjection.type, type.isMarkedNullable)
                return when (typeProjection.projectionKind) {
                    Variance.IN_VARIANCE -> ApproximationBounds(bound, type.builtIns.nullableAnyType)
                    Variance.OUT_VARIANCE -> ApproximationBounds(
                        TypeUtils.makeNullableIfNeeded(type.builtIns.nothingType, type.isMarkedNullable),
                        bound
                    )
                    else -> throw AssertionError("Only nontrivial projections should have been captured, not: $typeProjection")
                }
            }

            // A type with no arguments, or with an argument count that does not match its
            // parameters, is returned unchanged as both bounds.
            if (type.arguments.isEmpty() || type.arguments.size != typeConstructor.parameters.size) {
                return ApproximationBounds(type, type)
            }

            val lowerArguments = ArrayList<TypeArgument>()
            val upperArguments = ArrayList<TypeArgument>()
            for ((typeProjection, typeParameter) in type.arguments.zip(typeConstructor.parameters)) {
                // A star projection is treated as out with bounds Nothing..upper, and it is added
                // as it is to both lists without further recursion.
                val variance = if (typeProjection.isStarProjection) {
                    Variance.OUT_VARIANCE
                } else {
                    TypeSubstitutor.combine(typeParameter.variance, typeProjection.projectionKind)
                }
                val typeArgument = when (variance) {
                    Variance.INVARIANT -> TypeArgument(typeParameter, typeProjection.type, typeProjection.type)
                    Variance.IN_VARIANCE -> TypeArgument(typeParameter, typeProjection.type, typeParameter.builtIns.nullableAnyType)
                    Variance.OUT_VARIANCE -> TypeArgument(typeParameter, typeParameter.builtIns.nothingType, typeProjection.type)
                }
                if (typeProjection.isStarProjection) {
                    lowerArguments.add(typeArgument)
                    upperArguments.add(typeArgument)
                    continue
                }
                // Each bound is itself approximated. The lower argument uses the narrowest range,
                // from the upper of the in bound to the lower of the out bound; the upper argument
                // uses the widest range.
                val inBounds = computeTypeBounds(typeArgument.inProjection)
                val outBounds = computeTypeBounds(typeArgument.outProjection)
                val parameter = typeArgument.typeParameter
                lowerArguments.add(TypeArgument(parameter, inBounds.upper, outBounds.lower))
                upperArguments.add(TypeArgument(parameter, inBounds.lower, outBounds.upper))
            }

            // If narrowing leaves any lower argument with its in bound not below its out bound, no
            // such type exists, so the lower bound falls to Nothing.
            val lowerIsNothing = lowerArguments.any {
                !NewKotlinTypeChecker.Default.isSubtypeOf(it.inProjection, it.outProjection)
            }
            val lower = if (lowerIsNothing) type.builtIns.nothingType else replaceTypeArguments(type, lowerArguments)
            return ApproximationBounds(lower, replaceTypeArguments(type, upperArguments))
        }

        // Suspends until the lifecycle reaches STARTED, returning at once if it is already STARTED
        // or RESUMED. A lifecycle that never starts again, such as one that is destroyed, keeps
        // the caller suspended until it is cancelled.
        suspend fun awaitStarted(lifecycle: Lifecycle) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }
            var observer: LifecycleEventObserver? = null
            try {
                // addObserver replays events up to the current state, so a move to STARTED between
                // the check above and registration still delivers ON_START. The isActive check
                // stops a resume after cancellation.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val startObserver = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_START && continuation.isActive) {
                            continuation.resume(Unit)
                        }
                    }
                    observer = startObserver
                    lifecycle.addObserver(startObserver)
                }
            } finally {
                // The observer is removed on both resume and cancellation, so the lifecycle never
                // keeps a reference to a finished wait.
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        // Exposes whether any press on the source is still outstanding. With two fingers down and
        // one lifted, the value stays true. The effect restarts with a fresh list when the
        // interaction source changes.
        @Composable
        fun rememberPressedState(interactionSource: InteractionSource): State<Boolean> {
            val isPressed = remember { mutableStateOf(false) }
            LaunchedEffect(interactionSource) {
                val pressInteractions = mutableListOf<PressInteraction.Press>()
                interactionSource.interactions.collect { interaction ->
                    when (interaction) {
                        is PressInteraction.Press -> pressInteractions.add(interaction)
                        is PressInteraction.Release -> pressInteractions.remove(interaction.press)
                        is PressInteraction.Cancel -> pressInteractions.remove(interaction.press)
                    }
                    isPressed.value = pressInteractions.isNotEmpty()
                }
            }
            return isPressed
        }

        // Orders nulls before non-null values and treats identical references, including two
        // nulls, as equal. Non-null values must be mutually comparable; otherwise compareTo fails
        // at runtime.
        fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        // Counts whole calendar days in the given time zone, so days shortened or lengthened by
        // daylight saving still count as one.
        fun daysBetween(start: Instant, end: Instant, timeZone: TimeZone): Int {
            return start.daysUntil(end, timeZone)
        }

        // Decodes one value from the whole stream using the given Json configuration and
        // deserializer.
        @OptIn(ExperimentalSerializationApi::class)
        fun <T> decodeFromStream(
            format: Json,
            deserializer: DeserializationStrategy<T>,
            stream: ByteArrayInputStream
        ): T {
            return format.decodeFromStream(deserializer, stream)
        }

        // Writes the serialized value into the output stream using the given Json configuration.
        @OptIn(ExperimentalSerializationApi::class)
        fun <T> encodeToStream(
            format: Json,
            serializer: SerializationStrategy<T>,
            value: T,
            output: ByteArrayOutputStream
        ) {
            format.encodeToStream(serializer, value, output)
        }

        fun intsEqual(a: Int, b: Int): Boolean {
            return a == b
        }

        // Reports an error only if one of the current request's errors came from the main frame;
        // errors from subresources alone give false. The result is logged whenever any error
        // exists.
        fun hasMainFrameError(state: WebViewState): Boolean {
            val errors = state.errorsForCurrentRequest
            var hasError = false
            if (!errors.isEmpty()) {
                val isMainFrame = errors.any { it.request?.isForMainFrame == true }
                val message = "WebView main frame error: $isMainFrame"
                AppLogger.debug("%s", message)
                hasError = isMainFrame
            }
            return hasError
        }
    }
}
