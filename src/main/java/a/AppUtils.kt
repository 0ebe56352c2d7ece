/*
 * Collects static helpers for several parts of an Android app: HTTP cache lifetime parsing,
 * reading and writing JSON by key path, Compose UI pieces, Glance widget state updates and
 * lookups, building callers for property accessors from java.lang.reflect Method and Field
 * objects, TLS handshake construction, and Coil image cache access. The helpers mostly work alone,
 * but some chain together: RadioGroup builds its rows with toggleable, computeAccessorCaller hands
 * field cases to computeFieldCaller, and getString reads through getElement. findClassOrNotFound
 * goes through findClass to findClassifier, and downloadImage stores images under their URL so
 * getCachedImageUri can open them by that same key. The only shared mutable state is the lazily
 * created executor.
 */
package a

import Af.G_2
import Af.Q_2
import Af.Z_2
import Af.y_2
import B3.e2_2
import Cf.g_2
import F.u_2
import P7.l0_2
import Z1.T0_2
import af.A0_2
import af.h0_2
import af.t0_2
import af.y0_2
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.FileProvider
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.text.Text as GlanceText
import bf.A_2
import brands.AluemediaBrand
import brands.HsBrand
import app.brand.InkIcons
import brands.IsBrand
import brands.MnBrand
import brands.VisioBrand
import cache.CacheDefaults
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.common.util.concurrent.ListenableFuture
import com.google.crypto.tink.shaded.protobuf.o0_2
import com.zallavex.spns.client.android.v0_2
import facsimile.MonthFilter
import fi.fenravo.ink.core.design.components.theme.attr.InkColors
import fi.fenravo.ink.core.design.components.theme.attr.InkTypography
import fi.fenravo.ink.core.design.components.theme.attr.LocalInkColors
import fi.fenravo.ink.core.design.components.theme.attr.LocalInkConfig
import fi.fenravo.ink.core.design.components.theme.attr.LocalWindowSizeClass
import fi.fenravo.ink.core.design.components.theme.attr.isLargeScreen
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import io.ktor.http.HeaderValue
import io.ktor.http.Headers
import io.ktor.http.parseHeaderValue
import java.io.BufferedReader
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.security.cert.Certificate
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.mergeDeep
import app.util.putNested
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import label.TitleLabelType
import launcher.ExternalAppLauncher
import options.RadioOption
import storyheader.StoryHeaderStyle
import storyheader.StoryHeaderVariant
import widget.NewsWidget
import widget.NewsWidgetStateDefinition
import widgetstate.NewsWidgetState
import widgetui.WidgetStyle

object AppUtils{
 /**
  * Stays null until getExecutor first runs, and getExecutor is the only code here that assigns it.
  * If it is set back to null, the next getExecutor call builds a new pool.
  */
 @JvmField
 var executor: ThreadPoolExecutor? = null

   /**
    * Returns null when there is no Cache-Control header or it has no usable max-age. Returns zero
    * for no-cache. Otherwise returns the seconds value, capped at CacheDefaults.maxAge. Example:
    * "public, max-age=600" gives 600 seconds when the cap is larger, and "max-age=" gives null
    * because the empty text after '=' fails toLongOrNull.
    */
   @JvmStatic
   fun parseMaxAge(headers: Headers): Duration? {
       // All Cache-Control values are joined with commas, so directives split across several
       // header lines are parsed as one list. A missing header gives a null string and an empty
       // result.
       val cacheControl = parseHeaderValue(headers.getAll("Cache-Control")?.joinToString(","))
       if (cacheControl.isEmpty()) return null

       // HeaderValue equality compares the parameters too, so this matches only a bare no-cache
       // entry. It is checked before max-age, so "no-cache, max-age=60" still yields zero.
       if (cacheControl.contains(HeaderValue("no-cache")))
           return 0.toDuration(DurationUnit.SECONDS)


       // max-age wins over s-maxage. s-maxage is used only when no max-age entry exists.
       val maxAgeValue = cacheControl.firstOrNull { it.value.startsWith("max-age=") }
           ?: cacheControl.firstOrNull { it.value.startsWith("s-maxage=") }

       // Only the text after the first '=' is parsed. A non-numeric value makes the whole method
       // return null rather than fall back to s-maxage.
       val seconds = maxAgeValue?.value
           ?.split("=")?.get(1)
           ?.toLongOrNull()
           ?: return null
       // The cap keeps a large server value from outliving the app's own cache limit, for example
       // max-age=31536000 with a one-day cap becomes one day.
       return seconds.coerceAtMost(CacheDefaults.maxAge.toLong(DurationUnit.SECONDS)).toDuration(DurationUnit.SECONDS)
   }

  /** Deep-merges two objects (app.util.mergeDeep). */
  @JvmStatic
  fun mergeDeep(json: JsonObject, other: JsonObject): JsonObject = json.mergeDeep(other)

  /** Nests value under the keys, outermost first (app.util.wrapInPath). */
  @JvmStatic
  fun wrapInPath(keys: Array<String>, value: JsonElement): JsonObject = app.util.wrapInPath(keys, value)

  /**
   * Splits the 64-bit layoutInfo.r value: Vertical takes the low 32 bits and Horizontal takes the
   * high 32 bits. Example: r = 0x0000012C000001F4 gives 500 for Vertical and 300 for Horizontal.
   * This is the same high/low layout that packTextRange writes.
   */
  @JvmStatic
  fun getSizeForOrientation(layoutInfo: u_2, orientation: Orientation): Int {
       return if (orientation == Orientation.Vertical) (layoutInfo.r and 0xFFFFFFFFL).toInt() else (layoutInfo.r shr 32).toInt()
   }

  /**
   * Despite the name, this forwards unchanged to selectable, so the element carries a selected
   * state rather than toggle semantics.
   */
  @JvmStatic
  fun toggleable(
       modifier: Modifier,
       selected: Boolean,
       interactionSource: MutableInteractionSource,
       indication: Indication?,
       enabled: Boolean,
       role: Role?,
       onClick: () -> Unit
   ): Modifier {
       return modifier.selectable(
       selected = selected,
       interactionSource = interactionSource,
       indication = indication,
       enabled = enabled,
       role = role,
       onClick = onClick
       )
   }

  /**
   * This is the shorter overload RadioGroup uses. It is always enabled and leaves the interaction
   * source and indication to selectable's defaults.
   */
  @JvmStatic
  fun toggleable(
       modifier: Modifier,
       selected: Boolean,
       role: Role?,
       onClick: () -> Unit
   ): Modifier {
       return modifier.selectable(
       selected = selected,
       enabled = true,
       role = role,
       onClick = onClick
       )
   }

     /** Writes value at the key path inside json (app.util.putNested). */
     @JvmStatic
     fun putNested(json: JsonObject, keys: Array<String>, value: JsonPrimitive): JsonObject = json.putNested(keys, value)

    /**
     * A null value becomes a JSON null, because JsonPrimitive of a null Number returns JsonNull,
     * so the key is written rather than removed.
     */
    @JvmStatic
    fun putLong(json: JsonObject, keys: Array<String>, value: Long?): JsonObject {
        return putNested(json, keys, JsonPrimitive(value))
    }

    /**
     * Builds e2_2 from the application context and a ComponentName pointing at
     * WebviewAudioPlayerMediaService. Any exception from construction is caught, a message goes to
     * vh.a_2.a, and the caller gets null, so callers must handle a missing token.
     */
    @JvmStatic
    fun createSessionToken(context: Context): e2_2? {
        return runCatching {
            e2_2(
                context.applicationContext,
                ComponentName(
                    context.applicationContext,
                    WebviewAudioPlayerMediaService::class.java
                )
            )
        }.onFailure { vh.a_2.a.a("%s", "SessionToken creation failed") }
            .getOrNull()
    }

   @JvmStatic
   suspend fun updateAppWidget(
       glanceIds: List<GlanceId>,
       context: Context,
       updateState: suspend (NewsWidgetState) -> NewsWidgetState
   ) {
       // An empty list returns before any NewsWidget is created.
       if (glanceIds.isEmpty()) return
       val widget = NewsWidget()
       for (glanceId in glanceIds) {
           // The state is written before update is called so the redraw reads the new state.
           // Widgets are processed one after another, and an exception stops the remaining ids.
           updateAppWidgetState(context, NewsWidgetStateDefinition, glanceId, updateState)
           widget.update(context, glanceId)
       }
   }

    /**
     * Each call wraps a new Eg.E_2 in a new Gg.d_2 and passes it to config.s.
     */
    @JvmStatic
    fun setupLogging(config: Eg.e_2) {
        config.s(Gg.d_2(Eg.E_2()))
    }

    /**
     * Divides the pixel sizes by display density and truncates toward zero. Example: 1080x1920 at
     * density 2.75 gives 392x698.
     */
    @JvmStatic
    fun Size.toDp(context: Context): Size {
        val density = context.resources.displayMetrics.density
        return Size((this.width / density).toInt(), (this.height / density).toInt())
    }

    /**
     * Runs [block] in a new coroutine scope; returns null when the cancellation was raised for this [block].
     */
    @JvmStatic
    suspend fun runWithRetry(timeSource: v0_2, block: i2.z_2): Any? =
        try {
            // The i2.U_2 instance is cast so it can serve as the coroutineScope block, with
            // timeSource and block passed in.
            @Suppress("UNCHECKED_CAST")
            coroutineScope(i2.U_2(timeSource, block, null) as suspend CoroutineScope.() -> Any?)
        } catch (error: i2.L_2) {
            // An i2.L_2 whose b field differs from this block's hashCode belongs to some other
            // call and is rethrown unchanged.
            if (error.b != block.hashCode()) throw error
            null
        }

    /**
     * Creates, on first use, one pool with a single thread and an unbounded queue, so tasks run
     * one at a time in the order they were submitted. Core-thread timeout lets that thread end
     * after 10 idle seconds. The null check is synchronized.
     */
    @JvmStatic
    @Synchronized
    fun getExecutor(): ThreadPoolExecutor {
        if(executor == null) {
            // One core and one maximum thread with an unbounded LinkedBlockingQueue means the pool
            // never grows past one thread, and extra tasks wait in the queue.
            executor = ThreadPoolExecutor(
                1, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue(), b7.d_2()
            ).apply { allowCoreThreadTimeOut(true) }
        }
        // The field was assigned above under the same lock, so the non-null assertion holds within
        // this call.
        return executor!!
    }

    /**
     * Flag bit 0x100 returns type.m directly. Flag bit 0x200 passes type.n to typeTable.b. Neither
     * bit gives null. When both bits are set (flags 0x300), 0x100 is checked first and wins.
     */
    @JvmStatic
    fun getAbbreviatedType(type: Q_2, typeTable: g_2): Q_2? {
        val flags = type.c
        return when {
            (flags and 0x100) == 0x100 -> type.m
            (flags and 0x200) == 0x200 -> typeTable.b(type.n)
            else -> null
        }
    }

     /**
      * A true function.p() returns function.j. Otherwise flag bit 0x40 sends function.k to
      * typeTable.b, and with neither the result is null.
      */
     @JvmStatic
     fun getExpandedTypeOrNull(function: y_2, typeTable: g_2): Q_2? {
        if (function.p()) {
            return function.j
        }
        return if ((function.c and 0x40) == 0x40) typeTable.b(function.k) else null
    }

     /**
      * The script is wrapped in a text/javascript tag. The seven l9.a_2 attempts below share the
      * comment ranges and one builder. When none succeeds, the tag is prepended to the untouched
      * html.
      */
     @JvmStatic
     fun injectScriptIntoHtml(script: String, html: String): String {
        val tag = "<script type=\"text/javascript\">$script</script>"
        m4.f_2.j(html, "HTML is null or empty")

        // Ranges of HTML comments, which the injection must skip
        val skipRanges = run {
            // Each range holds the index of "<!--" and the index where "-->" starts, not where it
            // ends. Example: "a<!--x-->b<!--y" gives [1,6] and, for the unterminated second
            // comment, [10,15].
            val ranges = ArrayList<IntArray>()
            val length = html.length
            var i = 0
            while (i < length) {
                val commentStart = html.indexOf("<!--", i)
                if (commentStart >= 0) {
                    val commentEnd = html.indexOf("-->", commentStart)
                    if (commentEnd >= 0) {
                        ranges.add(intArrayOf(commentStart, commentEnd))
                        // Scanning resumes after the three characters of "-->" so the same
                        // terminator is not found again.
                        i = commentEnd + 3
                        continue
                    } else {
                        // An unterminated comment runs to the end of the html, and the break below
                        // stops the scan since nothing after it can be outside a comment.
                        ranges.add(intArrayOf(commentStart, length))
                    }
                }
                break
            }
            ranges.toTypedArray()
        }

        // Reserves room for the html plus the tag, with 16 extra, so inserting the tag normally
        // needs no regrowth.
        val capacity = 16 + html.length + tag.length
        val sb = StringBuilder(capacity)

        // The || chain runs the attempts in the listed order and stops at the first that returns
        // true. Later attempts are skipped entirely.
        val injected =
            l9.a_2.b(html, sb, l9.a_2.b, tag, skipRanges) ||
                    l9.a_2.a(html, sb, l9.a_2.a, tag, skipRanges) ||
                    l9.a_2.b(html, sb, l9.a_2.d, tag, skipRanges) ||
                    l9.a_2.a(html, sb, l9.a_2.c, tag, skipRanges) ||
                    l9.a_2.b(html, sb, l9.a_2.f, tag, skipRanges) ||
                    l9.a_2.a(html, sb, l9.a_2.e, tag, skipRanges) ||
                    l9.a_2.a(html, sb, l9.a_2.g, tag, skipRanges)
        return if (injected) sb.toString() else tag + html
    }

     /**
      * Copies the reader 8192 chars at a time until read returns -1. An empty reader gives "". The
      * reader is not closed here, unlike readAllLines.
      */
     @JvmStatic
     fun readText(reader: Reader): String {
         val writer = StringWriter()
            val buffer = CharArray(8192)
        var readChars = reader.read(buffer)
        while (readChars >= 0) {
            writer.write(buffer, 0, readChars)
            readChars = reader.read(buffer)
        }
        return writer.toString()
    }

@JvmStatic
fun inflateStubView(views: RemoteViews, ids: T0_2, viewStubId: Int, layoutId: Int, existingId: Int?): Int {
        // A ViewStub id of View.NO_ID fails with IllegalArgumentException before any action is
        // recorded.
        require(viewStubId != View.NO_ID) { "viewStubId must not be View.NO_ID" }
        // Without existingId, the next value from ids.g.incrementAndGet() is used. Example: a
        // counter at 4 yields 5, and 5 is returned so the caller can target the inflated view
        // later.
        val id = existingId ?: ids.g.incrementAndGet()
        // An id of -1 leaves the stub's inflated id unchanged, and a layoutId of 0 below leaves
        // its layout resource unchanged.
        if (id != -1) {
            views.setInt(viewStubId, "setInflatedId", id)
        }
        if (layoutId != 0) {
            views.setInt(viewStubId, "setLayoutResource", layoutId)
        }
        // Making a ViewStub visible inflates it. RemoteViews records this as an action applied
        // after the two setInt calls.
        views.setViewVisibility(viewStubId, View.VISIBLE)
        return id
    }

    /**
     * Flag bit 8 means property.g holds the type. Otherwise bit 0x10 must be set and property.h
     * goes to typeTable.b. If neither bit is set, check throws IllegalStateException.
     */
    @JvmStatic
    fun getPropertyReturnType(property: G_2, typeTable: g_2): Q_2 = if ((property.c and 8) == 8) {
        property.g
    } else {
        check((property.c and 0x10) == 0x10) { "No returnType in ProtoBuf.Property" }
        typeTable.b(property.h)
    }

    /**
     * Same rule as for properties: bit 8 returns function.g, bit 0x10 passes function.h to
     * typeTable.b, and neither bit fails the check.
     */
    @JvmStatic
    fun getReturnType2(function: y_2, typeTable: g_2): Q_2 {
        return if ((function.c and 8) == 8) function.g else {
            check((function.c and 0x10) == 0x10) { "No returnType in ProtoBuf.Function" }
            typeTable.b(function.h)
        }

    }

    /**
     * Value parameters use bit 4 for value.f and bit 8 for value.g passed to typeTable.b. Neither
     * bit fails the check.
     */
    @JvmStatic
    fun getValueParameterType(value: Z_2, typeTable: g_2): Q_2 = if ((value.c and 4) == 4) {
        value.f
    } else {
        check((value.c and 8) == 8) { "No type in ProtoBuf.ValueParameter" }
        typeTable.b(value.g)
    }

    /**
     * Only string primitives give content. Numbers, booleans, JsonNull and objects give null, and
     * an object's jsonPrimitive exception is swallowed. Example: {"a":{"b":1}} with path "a","b"
     * gives null because isString is false.
     */
    @JvmStatic
    fun getString(json: JsonObject, vararg path: String): String? {
        return runCatching {
            getElement(json, *path)?.jsonPrimitive?.takeIf { it.isString }?.content
        }.getOrNull()
    }

    /**
     * Walks all segments but the last as nested objects. The inline runCatching lets return
     * JsonNull leave the whole function when an intermediate key is missing. Example with
     * {"a":{"b":"x"}}: "a","b" gives "x", "c","b" gives JsonNull, and "a","c" gives null. Empty
     * segments or a non-object step throw inside runCatching and give null.
     */
    @JvmStatic
    fun getElement(json: JsonObject, vararg segments: String): JsonElement? {
        return runCatching {
            val lastSegment = segments.last()
            var current = json
            for (segment in segments.dropLast(1)) {
                val element = current[segment] ?: return JsonNull
                current = element.jsonObject
            }
            current[lastSegment]
        }.getOrNull()
    }

    @JvmStatic
    fun readAllLines(reader: BufferedReader): ArrayList<String> {
        val lines = ArrayList<String>()
        // forEachLine reads every line and then closes the reader.
        reader.forEachLine { lines.add(it) }
        return lines
    }

    @Composable
    @JvmStatic
    fun ImageWithStates(
        imageUrl: String,
        modifier: Modifier = Modifier,
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale = A0.i_2.b,
        alpha: Float = 1f,
        colorFilter: ColorFilter? = null,
        filterQuality: FilterQuality = FilterQuality.Low,
        loadingIndicatorDelay: Long = 0L,
        loadingContent: @Composable AnimatedVisibilityScope.() -> Unit = {},
        errorContent: @Composable AnimatedVisibilityScope.() -> Unit,
    ) {
        // Both flags are keyed on imageUrl, so a new URL starts with no loading or error overlay.
        // They are always set together in showState, so they are never both true.
        val isLoading = remember(imageUrl) { mutableStateOf(false) }
        val isError = remember(imageUrl) { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        var stateJob: Job? = null
        // Each event cancels the pending state job before launching a new one, so only the latest
        // event takes effect. Example: with a 300ms delay, success at 120ms cancels the pending
        // loading job and the indicator never appears.
        val showState: (Boolean, Boolean, Long) -> Unit = { loading, error, delayMillis ->
            stateJob?.cancel()
            stateJob = scope.launch {
                delay(delayMillis)
                isLoading.value = loading
                isError.value = error
            }
        }
        val context = LocalContext.current
        // One request per imageUrl and context keeps recomposition from handing AsyncImage a new
        // model and restarting the load. The listeners push request events into showState.
        val request = remember(imageUrl, context) {
            ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(100)
                .listener(
                    onStart = { showState(true, false, loadingIndicatorDelay) },
                    onCancel = { showState(false, false, 0L) },
                    onError = { _, _ -> showState(false, true, 0L) },
                    onSuccess = { _, _ -> showState(false, false, 0L) },
                )
                .build()
        }
        // The image fills the Box, and the two overlays are drawn over it in order, so error
        // content sits above loading content.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
                colorFilter = colorFilter,
                filterQuality = filterQuality,
            )
            AnimatedVisibility(
                visible = isLoading.value,
                modifier = Modifier.fillMaxSize(),
                enter = fadeIn(tween()),
                exit = fadeOut(tween()),
            ) {
                loadingContent()
            }
            AnimatedVisibility(
                visible = isError.value,
                modifier = Modifier.fillMaxSize(),
                enter = fadeIn(tween()),
                exit = fadeOut(tween()),
            ) {
                errorContent()
            }
        }
    }

    @Composable
    @JvmStatic
    fun RemoteImage(
        imageUrl: String,
        modifier: Modifier,
        placeholder: Painter?,
        error: Painter? = null,
        fallback: Painter? = null,
        onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
        onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
        onError: ((AsyncImagePainter.State.Error) -> Unit)?,
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale,
        alpha: Float = 1f,
        colorFilter: ColorFilter? = null,
        filterQuality: FilterQuality = FilterQuality.Low,
    ) {
        val context = LocalContext.current
        // Remembering the request per URL and context keeps the same model across recompositions.
        val request = remember(imageUrl, context) {
            ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(100)
                .build()
        }
        // Wraps the nullable onError so AsyncImage always gets a non-null callback. It is rebuilt
        // only when imageUrl or onError changes.
        val onImageError: (AsyncImagePainter.State.Error) -> Unit = remember(imageUrl, onError) {
            { state -> onError?.invoke(state) }
        }
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = modifier,
            placeholder = placeholder,
            error = error,
            fallback = fallback,
            onLoading = onLoading,
            onSuccess = onSuccess,
            onError = onImageError,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality,
        )
    }

    @Composable
    @JvmStatic
    fun RadioGroup(
        radioOptions: ImmutableList<RadioOption>,
        modifier: Modifier = Modifier,
        selectedIndex: Int,
        textStyle: TextStyle,
        onOptionSelected: (Int) -> Unit,
    ) {
        // Fails with IllegalArgumentException when the index is outside the list. An empty list
        // always fails.
        require(selectedIndex >= 0 && selectedIndex < radioOptions.size)
        // indices.toList()[selectedIndex] equals selectedIndex. remember has no key, so later
        // changes to the selectedIndex argument do not reset the selection, and the group tracks
        // taps itself from then on.
        val selectedOption = remember { mutableIntStateOf(radioOptions.indices.toList()[selectedIndex]) }
        val selected = selectedOption.intValue
        val onSelect: (Int) -> Unit = { index -> selectedOption.intValue = index }
        Column(modifier = modifier.selectableGroup()) {
            radioOptions.forEachIndexed { index, option ->
                val rowModifier = T5.g_2.K(currentComposer, Modifier.fillMaxWidth().height(48.dp))
                // The local selection is updated before onOptionSelected runs, so the row is
                // already marked selected when the caller reacts.
                val onClick = remember(onSelect, index, onOptionSelected) {
                    {
                        onSelect(index)
                        onOptionSelected(index)
                    }
                }
                // The whole 48dp row handles the click. The radio button has no click handler,
                // so taps are not handled twice.
                Row(
                    modifier = toggleable(rowModifier, index == selected, Role.RadioButton, onClick),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null so the Row's selectable modifier is the only click target.
                    RadioButton(
                        selected = index == selected,
                        onClick = null,
                        enabled = true,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.primary,
                            unselectedColor = e4.t_2.M(LocalInkColors.current),
                        ),
                    )
                    Text(
                        text = option.text,
                        modifier = Modifier.padding(start = 8.dp),
                        style = textStyle,
                    )
                }
            }
        }
    }

    @Composable
    @JvmStatic
    fun WidgetChip(value: Long, style: WidgetStyle) {
        // The background comes from style.chipBackground applied through l0_2.p.
        val modifier = l0_2.p(Ge.f_2.v(X1.l_2.b), style.chipBackground)
        val vertical = 6f
        val horizontal = 8f
        // value.toString() is shown as GlanceText inside m4.f_2.b. The horizontal 8 and vertical 6
        // each pass through v0.c_2.i0 and go to g2.o_2 in horizontal, vertical, horizontal,
        // vertical order.
        m4.f_2.b(
            modifier.d(g2.o_2(v0.c_2.i0(horizontal), v0.c_2.i0(vertical), v0.c_2.i0(horizontal), v0.c_2.i0(vertical))),
            g2.c_2.d
        ) {
            GlanceText(text = value.toString())
        }
    }

    /**
     * Puts start in the high 32 bits and end in the low 32 bits, the layout getSizeForOrientation
     * reads. Example: start 3, end 7 gives 12884901895 (3 shl 32 plus 7). Negative inputs fail
     * with IllegalArgumentException.
     */
    @JvmStatic
    fun packTextRange(start: Int, end: Int): Long {
        require(start >= 0) { "start cannot be negative. [start: $start, end: $end]" }
        require(end >= 0) { "end cannot be negative. [start: $start, end: $end]" }
        return (start.toLong() shl 32) or (end.toLong() and 0xffffffffL)
    }

    @Composable
    @JvmStatic
    fun StoryHeader(
        variant: StoryHeaderVariant,
        storyLogo: String,
        title: String,
        modifier: Modifier,
        label: String?,
        titleLabelType: TitleLabelType,
    ) {
        // The brand picks the StoryHeaderStyle branch. A brand outside the five listed throws
        // NoWhenBranchMatchedException.
        val brand = LocalInkConfig.current.brand
        val largeText = isLargeScreen(LocalWindowSizeClass.current)
        val largePadding = isLargeScreen(LocalWindowSizeClass.current)
        // Each branch chooses colors by variant.ordinal, so reordering the StoryHeaderVariant
        // entries changes which background and title style a variant gets. Ordinals outside 0..6
        // throw.
        val style: StoryHeaderStyle = when (brand) {
            is HsBrand -> {
                // The casts throw ClassCastException when the values from o0_2.K or o0_2.Q do not
                // match the brand's color and typography types.
                val colors = o0_2.K(currentComposer) as InkColors.HsColors
                val typography = o0_2.Q(currentComposer) as InkTypography.HsTypography
                var background = colors.background
                when (variant.ordinal) {
                    // Ordinals 0, 1 and 6 use the primary background in both themes. Ordinals 2 to
                    // 5 change it only in light theme and keep colors.background in dark.
                    0, 1, 6 -> background = if (colors.isDark) colors.primaryBackgroundDark else colors.primaryBackground
                    2, 3 -> if (!colors.isDark) background = colors.secondaryBackground
                    4 -> if (!colors.isDark) background = colors.tertiaryBackground
                    5 -> if (!colors.isDark) background = colors.quaternaryBackground
                    else -> throw NoWhenBranchMatchedException()
                }
                val logoStyle = Ye.b_2.V(typography, variant, colors)
                // Ordinal 0 uses the large title, and every other variant uses the medium title.
                val titleStyle = if (variant.ordinal == 0) {
                    typography.titleLarge.copy(color = colors.onBackground)
                } else {
                    typography.titleMedium.copy(color = colors.onBackground)
                }
                val labelStyle = Ye.b_2.V(typography, variant, colors)
                // Horizontal padding is always 16dp. Vertical padding is 18dp on large screens and
                // 14dp otherwise.
                val vertical = if (largePadding) 18.dp else 14.dp
                StoryHeaderStyle(background, logoStyle, titleStyle, labelStyle, PaddingValues(16.dp, vertical, 16.dp, vertical))
            }
            is VisioBrand -> {
                val colors = o0_2.K(currentComposer) as InkColors.VisioColors
                val typography = o0_2.Q(currentComposer) as InkTypography.HsTypography
                // Unlike the Hs branch, every variant here has a dark-theme background.
                val background = when (variant.ordinal) {
                    0, 1 -> if (colors.isDark) colors.primaryBackgroundDark else colors.primaryBackground
                    2, 3, 4, 5, 6 -> if (colors.isDark) colors.secondaryBackgroundDark else colors.secondaryBackground
                    else -> throw NoWhenBranchMatchedException()
                }
                val logoStyle = Ye.b_2.W(typography, variant, colors)
                // Ordinals 0 and 1 sit on the primary background, so their titles use
                // onPrimaryBackground. The rest use onSecondaryBackground.
                val titleStyle = when (variant.ordinal) {
                    0 -> typography.titleLarge.copy(color = colors.onPrimaryBackground)
                    1 -> typography.titleMedium.copy(color = colors.onPrimaryBackground)
                    else -> typography.titleMedium.copy(color = colors.onSecondaryBackground)
                }
                val labelStyle = Ye.b_2.W(typography, variant, colors)
                val vertical = if (largePadding) 18.dp else 14.dp
                StoryHeaderStyle(background, logoStyle, titleStyle, labelStyle, PaddingValues(16.dp, vertical, 16.dp, vertical))
            }
            is AluemediaBrand -> {
                val colors = o0_2.K(currentComposer) as InkColors.AluemediaColors
                val typography = o0_2.Q(currentComposer) as InkTypography.AluemediaTypography
                var background = colors.background
                // Ordinals 2 to 5 each get their own light-theme background, with ordinal 5 using
                // the accent color. In dark theme they keep colors.background.
                when (variant.ordinal) {
                    0, 1, 6 -> background = if (colors.isDark) colors.primaryBackgroundDark else colors.primaryBackground
                    2 -> if (!colors.isDark) background = colors.secondaryBackground
                    3 -> if (!colors.isDark) background = colors.tertiaryBackground
                    4 -> if (!colors.isDark) background = colors.quaternaryBackground
                    5 -> if (!colors.isDark) background = colors.accent
                    else -> throw NoWhenBranchMatchedException()
                }
                val logoStyle = Ye.b_2.U(typography, variant, colors)
                // Ordinals 2 and 4 draw the title in the accent color. The other ordinals use
                // onBackground.
                val titleStyle = when (variant.ordinal) {
                    0 -> typography.titleLarge.copy(color = colors.onBackground)
                    1, 3, 5, 6 -> typography.titleMedium.copy(color = colors.onBackground)
                    2, 4 -> typography.titleMedium.copy(color = colors.accent)
                    else -> throw NoWhenBranchMatchedException()
                }
                val labelStyle = Ye.b_2.U(typography, variant, colors)
                val vertical = if (largePadding) 18.dp else 14.dp
                StoryHeaderStyle(background, logoStyle, titleStyle, labelStyle, PaddingValues(16.dp, vertical, 16.dp, vertical))
            }
            is IsBrand -> {
                val colors = o0_2.K(currentComposer) as InkColors.IsColors
                val typography = o0_2.Q(currentComposer) as InkTypography.IsTypography
                val logoStyle = Ye.b_2.X(typography, variant, colors, largeText)
                val titleStyle = Ye.b_2.X(typography, variant, colors, largeText)
                // The label color comes from e4.t_2.c0 and falls back to Transparent when that is
                // null. Labels are italic.
                val labelStyle = Ye.b_2.X(typography, variant, colors, largeText).copy(
                    color = e4.t_2.c0(colors, titleLabelType) ?: Color.Transparent,
                    fontStyle = FontStyle.Italic,
                )
                val vertical = if (largePadding) 16.dp else 12.dp
                // This brand has no background fill, and its vertical padding is 16dp or 12dp.
                StoryHeaderStyle(Color.Transparent, logoStyle, titleStyle, labelStyle, PaddingValues(16.dp, vertical, 16.dp, vertical))
            }
            is MnBrand -> {
                val colors = o0_2.K(currentComposer) as InkColors.MnColors
                val typography = o0_2.Q(currentComposer) as InkTypography.MnTypography
                var background = colors.background
                // Ordinals 1, 2 and 6 keep colors.background. Only ordinal 5 depends on the dark
                // theme.
                when (variant.ordinal) {
                    0 -> background = colors.primaryBackground
                    1, 2, 6 -> {}
                    3 -> background = colors.secondaryBackground
                    4 -> background = colors.tertiaryBackground
                    5 -> background = if (colors.isDark) colors.accentDark else colors.accent
                    else -> throw NoWhenBranchMatchedException()
                }
                val logoStyle = Ye.b_2.Y(typography, variant, colors, largeText)
                val titleStyle = Ye.b_2.Y(typography, variant, colors, largeText)
                // As in the Is branch, but the label falls back to the accent color. Vertical
                // padding here is 14dp or 9dp.
                val labelStyle = Ye.b_2.Y(typography, variant, colors, largeText).copy(
                    color = e4.t_2.c0(colors, titleLabelType) ?: colors.accent,
                    fontStyle = FontStyle.Italic,
                )
                val vertical = if (largePadding) 14.dp else 9.dp
                StoryHeaderStyle(background, logoStyle, titleStyle, labelStyle, PaddingValues(16.dp, vertical, 16.dp, vertical))
            }
            else -> throw NoWhenBranchMatchedException()
        }
        Box(modifier = modifier.fillMaxWidth().background(style.background, RectangleShape)) {
            // Builds optional label, then optional logo, then title, each with its own span style.
            // Example: label "live", storyLogo "sport", title "Match" gives "LIVE  SPORT: Match".
            // Uppercasing uses Locale.ROOT so it does not change with the device language.
            val text = buildAnnotatedString {
                if (!label.isNullOrEmpty()) {
                    withStyle(style.labelStyle.toSpanStyle()) {
                        append(label.uppercase(Locale.ROOT) + "  ")
                    }
                }
                if (storyLogo.isNotEmpty()) {
                    withStyle(style.logoStyle.toSpanStyle()) {
                        append(storyLogo.uppercase(Locale.ROOT) + ": ")
                    }
                }
                withStyle(style.titleStyle.toSpanStyle()) {
                    append(title)
                }
            }
            // The base style is the title style, and the label and logo spans override it. Font
            // padding is turned off so the contentPadding alone sets the spacing.
            Text(
                text = text,
                modifier = Modifier.padding(style.contentPadding).align(Alignment.CenterStart),
                textAlign = TextAlign.Start,
                style = style.titleStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            )
        }
    }

    /**
     * When af.E_2.a.a holds, A_2.a is returned at once. Otherwise the branch follows the type of
     * signature from y0_2.b. Wherever accessor.o() is true, the variants taking
     * boundReceiver(accessor) are used. Every branch except af.n passes its caller through
     * uh.e_2.t at the end.
     */
    @JvmStatic
    fun computeAccessorCaller(accessor: h0_2, isGetter: Boolean): bf.g_2 {
        if (af.E_2.a.a(accessor.q().i)) {
            return A_2.a
        }
        val signature = y0_2.b(accessor.q().l())
        val caller: bf.g_2
        if (signature is af.m) {
            val jvmSignature = signature.d
            // Getters need bit 4 and setters need bit 8 of jvmSignature.b. Without the bit, no
            // method is looked up, and the field or inline-class path below is taken.
            val methodSignature: Df.c_2? = if (isGetter) {
                if ((jvmSignature.b and 4) == 4) jvmSignature.e else null
            } else if ((jvmSignature.b and 8) == 8) {
                jvmSignature.f
            } else {
                null
            }
            var method: Method? = null
            if (methodSignature != null) {
                val nameResolver = signature.e
                method = accessor.q().g.i(
                    nameResolver.getString(methodSignature.c),
                    nameResolver.getString(methodSignature.d)
                )
            }
            // With no method found, a property matching If.h_2.d whose visibility equals gf.p_2.d
            // is read through uh.e_2.x on its inline class. Any other property needs a field, or
            // t0_2 is thrown.
            caller = if (method == null) {
                if (If.h_2.d(accessor.q().l()) && accessor.q().l().visibility == gf.p_2.d) {
                    val inlineClass = uh.e_2.K(accessor.q().l().d0_3())
                        ?: throw t0_2("Underlying property of inline class ${accessor.q()} should have a field")
                    val unboxMethod = uh.e_2.x(inlineClass, accessor.q().l())
                    if (accessor.o()) bf.x_2(unboxMethod, boundReceiver(accessor))
                    else bf.y_2(unboxMethod, gh.e_2.H(unboxMethod.declaringClass))
                } else {
                    val field = accessor.q().k.value as Field?
                        ?: throw t0_2("No accessors or field is found for property ${accessor.q()}")
                    computeFieldCaller(accessor, isGetter, field)
                }
            } else if (!java.lang.reflect.Modifier.isStatic(method.modifiers)) {
                if (accessor.o()) bf.r_2(method, boundReceiver(accessor)) else bf.v_2(method, 0)
            } else if (accessor.q().l().annotations.y(A0_2.a)) {
                if (accessor.o()) bf.s_2(method) else bf.v_2(method, 1)
            } else {
                if (accessor.o()) bf.t_2(method, boundReceiver(accessor)) else bf.v_2(method, 2)
            }
        } else if (signature is af.k_2) {
            caller = computeFieldCaller(accessor, isGetter, signature.b)
        } else if (signature is af.l_2) {
            // The elvis applies only to the else branch, so only a missing setter throws here. A
            // getter never does.
            val method = if (isGetter) signature.b else signature.c
                ?: throw t0_2("No source found for setter of Java method property: ${signature.b}")
            caller = if (accessor.o()) bf.r_2(method, boundReceiver(accessor)) else bf.v_2(method, 0)
        } else if (signature is af.n) {
            // The same precedence applies here: the throw covers only the setter case.
            val methodSignature = if (isGetter) signature.b else signature.c
                ?: throw t0_2("No setter found for property ${accessor.q()}")
            val jvmMethod = methodSignature.b
            val method = accessor.q().g.i(jvmMethod.c, jvmMethod.d)
                ?: throw t0_2("No accessor found for property ${accessor.q()}")
            java.lang.reflect.Modifier.isStatic(method.modifiers)
            // This branch returns its caller directly, without the uh.e_2.t wrapping used at the
            // end.
            return if (accessor.o()) bf.r_2(method, boundReceiver(accessor)) else bf.v_2(method, 0)
        } else {
            throw NoWhenBranchMatchedException()
        }
        return uh.e_2.t(caller, accessor.p(), false)
    }

    /**
     * Mirrors the Deferred's outcome into the future: the completed value, cancellation, or the
     * failure. getCompleted is why the experimental opt-in is needed. The returned string is the
     * label CallbackToFutureAdapter shows in the future's toString.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    fun <T> asListenableFuture(deferred: Deferred<T>): ListenableFuture<T> =
        CallbackToFutureAdapter.getFuture { completer ->
            deferred.invokeOnCompletion { throwable ->
                if (throwable == null) {
                    completer.set(deferred.getCompleted())
                } else if (throwable is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(throwable)
                }
            }
            "Deferred.asListenableFuture"
        }

    /**
     * Returns 900 when U.a_2.a holds for 2, otherwise 480 when it holds for 1, otherwise 0. The
     * check for 2 runs first.
     */
    @JvmStatic
    fun maxContentWidth(widthSizeClass: Int): Float =
        if (U.a_2.a(widthSizeClass, 2)) 900f else if (U.a_2.a(widthSizeClass, 1)) 480f else 0f

    @JvmStatic
    fun computeFieldCaller(accessor: h0_2, isGetter: Boolean, field: Field): bf.w_2 {
        val descriptor = accessor.q().l()
        val container = descriptor.d0_3()
        // Fields of companion objects are static only when the outer class is an interface or annotation class
        val skipStaticCheck = If.d_2.l(container) && run {
            val outer = container.d0_3()
            !If.d_2.n(outer, gf.f_2.INTERFACE) && !If.d_2.n(outer, gf.f_2.ANNOTATION_CLASS) ||
                descriptor is Uf.r_2 && Ef.h_2.d(descriptor.C)
        }
        // A static field not excluded above gets one of the static callers. Getters on unannotated
        // static fields ignore accessor.o().
        if (!skipStaticCheck && java.lang.reflect.Modifier.isStatic(field.modifiers)) {
            if (accessor.q().l().annotations.y(A0_2.a)) {
                if (isGetter) {
                    // Getter callers receive a flag and the 0, 1 or 2 number used in
                    // computeAccessorCaller. Setter callers also receive hasNonNullType.
                    return if (accessor.o()) bf.k_2(field, false) else bf.l_2(field, true, 1)
                }
                if (accessor.o()) {
                    return bf.o_2(field, hasNonNullType(accessor), false)
                }
                return bf.p_2(field, hasNonNullType(accessor), true, 1)
            }
            if (isGetter) {
                return bf.l_2(field, false, 2)
            }
            return bf.p_2(field, hasNonNullType(accessor), false, 2)
        }
        // Instance fields use the variants with boundReceiver when accessor.o() is true, and code
        // 0 otherwise.
        return if (isGetter) {
            if (accessor.o()) bf.j_2(field, boundReceiver(accessor)) else bf.l_2(field, true, 0)
        } else if (accessor.o()) {
            bf.n(field, hasNonNullType(accessor), boundReceiver(accessor))
        } else {
            bf.p_2(field, hasNonNullType(accessor), true, 0)
        }
    }

    @JvmStatic
    fun hasNonNullType(accessor: h0_2): Boolean {
        // Returns the negation of Wf.a0_2.f for the property's type. This value is passed to every
        // field setter caller.
        return !Wf.a0_2.f(accessor.q().l().type)
    }

    @JvmStatic
    fun getCachedImageUri(context: Context, imageUrl: String?): Uri? {
        if (imageUrl == null) {
            return null
        }
        // Opens the disk cache entry keyed by the URL itself, which matches what downloadImage
        // stores. A missing cache or a missing entry gives null. use closes the snapshot after the
        // URI is built.
        val result = runCatching {
            val diskCache = context.imageLoader.diskCache ?: return@runCatching null
            diskCache.openSnapshot(imageUrl)?.use { snapshot ->
                val file = snapshot.data.toFile()
                // The authority is the package name plus ".alvotec.fileprovider", which must match
                // a FileProvider declared in the manifest, or getUriForFile throws and null is
                // returned.
                val uri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".alvotec.fileprovider",
                    file
                )
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                // From API 33 the ResolveInfoFlags overload is called, and older versions use the
                // int flags overload.
                val resolveInfo = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.resolveActivity(
                        homeIntent,
                        PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                    )
                } else {
                    context.packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
                }
                val launcherPackage = resolveInfo?.activityInfo?.packageName
                if (launcherPackage != null) {
                    // Read access plus persistable grant for the home screen launcher
                    context.grantUriPermission(launcherPackage, uri, 65)
                }
                uri
            }
        }
        // Any exception from the lookup, URI creation or grant is passed to vh.a_2.a with the URL,
        // and the method returns null.
        result.exceptionOrNull()?.let { error ->
            vh.a_2.a.b(error, "Failed to get content uri for $imageUrl")
        }
        return result.getOrNull()
    }

    @JvmStatic
    fun describeType(type: Wf.M_2): String {
        // Writes the type, its hashCode and class name, then one fqName and class-name pair per
        // declaration while following d0_3() until it returns null.
        val builder = StringBuilder()
        appendLineTo("type: $type", builder)
        appendLineTo("hashCode: ${type.hashCode()}", builder)
        appendLineTo("javaClass: ${type.javaClass.canonicalName}", builder)
        var declaration: gf.k_2? = type.b0()
        while (declaration != null) {
            appendLineTo("fqName: " + Hf.g_2.c.y(declaration), builder)
            appendLineTo("javaClass: ${declaration.javaClass.canonicalName}", builder)
            declaration = declaration.d0_3()
        }
        return builder.toString()
    }

    @JvmStatic
    fun appendLineTo(line: String, builder: StringBuilder) {
        // Always appends '\n', whatever the platform line separator is.
        builder.append(line)
        builder.append('\n')
    }

    @JvmStatic
    fun isSameValue(first: Int, second: Int): Boolean {
        return first == second
    }

    @JvmStatic
    fun findClass(module: gf.z_2, classId: Ff.b_2): gf.e_2? {
        // A classifier that is not a gf.e_2 gives null.
        return findClassifier(module, classId) as? gf.e_2
    }

    @JvmStatic
    fun findClassifier(module: gf.z_2, classId: Ff.b_2): gf.h_2? {
        Z1.I0_2.t(module.D1(If.n.a))
        // The package comes from classId.g(), and the nested names come from classId.h(). An empty
        // name list makes first() throw NoSuchElementException.
        val packageFqName = classId.g()
        val packageView = module.R1(packageFqName)
        val segments: List<Ff.f_2> = classId.h().a.e()
        // The package view must be a jf.y_2, or the cast throws ClassCastException.
        val memberScope = (packageView as jf.y_2).h
        // The outermost name is found in the package, and each later name is found through the
        // previous classifier's j2(). Example: [Outer, Inner] finds Outer, then Inner inside it.
        // Any miss, or a step that is not gf.e_2, gives null.
        var classifier: gf.h_2 = memberScope.f(segments.first(), of.c_2.FROM_DESERIALIZATION) ?: return null
        for (name in segments.subList(1, segments.size)) {
            if (classifier !is gf.e_2) {
                return null
            }
            classifier = classifier.j2().f(name, of.c_2.FROM_DESERIALIZATION) as? gf.e_2 ?: return null
        }
        return classifier
    }

    @JvmStatic
    fun getClosestImageUrl(width: Int, images: Map<Int, String>): String? {
        // Clamps the width to 115..1920 and picks the key with the smallest distance. A tie keeps
        // the first key in map order. Example: width 4000 becomes 1920, and keys {100, 300, 1080}
        // pick 1080. An empty map gives null.
        val targetWidth = width.coerceIn(115, 1920)
        val closestWidth = images.keys.minByOrNull { abs(targetWidth - it) }
        return closestWidth?.let { images[it] }
    }

    @JvmStatic
    suspend fun findGlanceIdsByFeedId(manager: GlanceAppWidgetManager, context: Context, feedId: Long): List<GlanceId> {
        // Reads the stored state of every NewsWidget one by one and keeps the ids whose feedId
        // matches. The result can go straight to updateAppWidget.
        val glanceIds = manager.getGlanceIds(NewsWidget::class.java)
        val result = ArrayList<GlanceId>()
        for (glanceId in glanceIds) {
            val state = getAppWidgetState(context, NewsWidgetStateDefinition, glanceId)
            if (state.feedId == feedId) {
                result.add(glanceId)
            }
        }
        return result
    }

    @JvmStatic
    suspend fun findGlanceIdsByFeedKey(manager: GlanceAppWidgetManager, context: Context, feedKey: String): List<GlanceId> {
        // A widget with a null feed never matches, since feedKey is non-null.
        val glanceIds = manager.getGlanceIds(NewsWidget::class.java)
        val result = ArrayList<GlanceId>()
        for (glanceId in glanceIds) {
            val state = getAppWidgetState(context, NewsWidgetStateDefinition, glanceId)
            if (state.feed?.key == feedKey) {
                result.add(glanceId)
            }
        }
        return result
    }

    @JvmStatic
    fun findClassOrNotFound(module: gf.z_2, classId: Ff.b_2, notFoundClasses: m4.i_2): gf.e_2 {
        val foundClass = findClass(module, classId)
        if (foundClass != null) {
            return foundClass
        }
        // Falls back to notFoundClasses.q with a list that starts at classId and follows gf.r_2.a
        // until it returns null, each element mapped through gf.s_2.b.
        return notFoundClasses.q(classId, generateSequence(classId, gf.r_2.a).map(gf.s_2.b).toList())
    }

    @JvmStatic
    @Throws(IOException::class)
    fun handshakeFromSession(session: SSLSession): Wg.r_2 {
        val empty = emptyList<Certificate>()
        // A null cipher suite or protocol fails with IllegalStateException from checkNotNull. The
        // NULL suites and the "NONE" protocol fail with IOException.
        val cipherSuite = checkNotNull(session.cipherSuite) { "cipherSuite == null" }
        if (cipherSuite == "TLS_NULL_WITH_NULL_NULL" || cipherSuite == "SSL_NULL_WITH_NULL_NULL") {
            throw IOException("cipherSuite == $cipherSuite")
        }
        val suite = Wg.n.b.c(cipherSuite)
        val protocol = checkNotNull(session.protocol) { "tlsVersion == null" }
        if ("NONE" == protocol) {
            throw IOException("tlsVersion == NONE")
        }
        val tlsVersion = Wg.b_2.d(protocol)
        // An unverified peer gives an empty peer list instead of an error. The list is built here,
        // and the lambda passed to Wg.r_2 returns it.
        val peerCertificates = try {
            session.peerCertificates?.let { Xg.h_2.g(*it) } ?: empty
        } catch (e: SSLPeerUnverifiedException) {
            empty
        }
        val localCertificates = session.localCertificates?.let { Xg.h_2.g(*it) } ?: empty
        return Wg.r_2(tlsVersion, suite, localCertificates) { peerCertificates }
    }

    @JvmStatic
    suspend fun downloadImage(context: Context, imageUrl: String?): String? {
        // Uses the URL as both the disk and memory cache key, so getCachedImageUri can find the
        // file with the same string.
        val request = ImageRequest.Builder(context)
            .diskCacheKey(imageUrl)
            .memoryCacheKey(imageUrl)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .data(imageUrl)
            .build()
        // Returns the disk cache key of a successful load, which Coil leaves null when the result
        // was not written to disk. A failure sends a message to vh.a_2.a and gives null.
        return when (val result = context.imageLoader.execute(request)) {
            is ErrorResult -> {
                vh.a_2.a.a("%s", "Failed to download image url = $imageUrl")
                null
            }
            is SuccessResult -> result.diskCacheKey
        }
    }

    @JvmStatic
    fun boundReceiver(accessor: h0_2): Any? {
        val property = accessor.q()
        val descriptor = property.l()
        // Passes property.j and the property's descriptor to uh.e_2.q. The result is the receiver
        // used by every bound caller above.
        return uh.e_2.q(property.j, descriptor)
    }

}
