/*
 * Collects independent top-level helpers: Kotlin reflection support for inline and multi-field
 * value classes, escaping of protobuf byte strings, JSON and OAuth request parsing, numeric and
 * character checks, and several Compose and Glance UI pieces. The functions here share no state
 * with one another. The reflection helpers form the one real chain. getReceiverType and
 * getJavaClassOrNull decide whether a callable's receiver is an inline class, and unboxInlineValue
 * then invokes that class's unbox method found by getUnboxMethod. wrapIfNeeded applies the same
 * kind of type tests to choose whether a Caller gets wrapped. The composables read composition
 * locals or remembered state, so they must run inside composition; the other functions have no
 * required call order.
 */
package app.util2

import android.content.Context
import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.layout.lazyLayoutBeyondBoundsModifier
import androidx.compose.foundation.lazy.layout.lazyLayoutSemantics
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerBeyondBoundsState
import androidx.compose.foundation.pager.PagerBringIntoViewSpec
import androidx.compose.foundation.pager.PagerLayoutIntervalContent
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerSemanticState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.PagerWrapperFlingBehavior
import androidx.compose.foundation.pager.measurePager
import androidx.compose.material.LocalAbsoluteElevation
import androidx.compose.material.LocalContentColor
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.AndroidFontLoader
import androidx.compose.ui.text.font.AndroidFontResolveInterceptor
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.glance.Applier
import androidx.glance.GlanceModifier
import androidx.glance.layout.ColumnScopeImplInstance
import androidx.glance.layout.EmittableColumn
import androidx.glance.layout.Alignment as GlanceAlignment
import androidx.glance.layout.ColumnScope as GlanceColumnScope
import androidx.glance.appwidget.protobuf.ByteString as GlanceByteString
import androidx.lifecycle.LifecycleOwner
import app.solratix.InkWebViewBridge
import app.navigation3.RouteEntry
import app.theme2.BodyTypography
import app.theme2.CaptionTypography
import app.theme2.LabelTypography
import app.theme2.LocalAppTheme
import app.theme2.TitleTypography
import app.ui.prompt.FullScreenPrompt
import coil.size.Dimension
import coil.size.Scale
import com.google.android.gms.internal.play_billing.ByteString
import java.io.DataInputStream
import java.io.InputStream
import java.lang.reflect.Member
import java.lang.reflect.Method
import kotlin.random.Random
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.calls.Caller
import kotlin.reflect.jvm.internal.calls.ValueClassAwareCaller
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.MultiFieldValueClassRepresentation
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsBinaryVersion
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.classId
import kotlin.reflect.jvm.internal.impl.resolve.isGetterOfUnderlyingPropertyOfValueClass
import kotlin.reflect.jvm.internal.impl.resolve.isInlineClass
import kotlin.reflect.jvm.internal.impl.resolve.isUnderlyingPropertyOfInlineClass
import kotlin.reflect.jvm.internal.impl.resolve.isValueClassType
import kotlin.reflect.jvm.internal.impl.resolve.needsMfvcFlattening
import kotlin.reflect.jvm.internal.impl.resolve.unsubstitutedUnderlyingType
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance
import kotlin.reflect.jvm.internal.impl.types.typeUtil.makeNotNullable
import kotlin.reflect.jvm.internal.toJavaClass
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonImpl
import kotlinx.serialization.json.internal.PolymorphismValidator
import kotlinx.serialization.modules.EmptySerializersModule
import navhost.rememberSheetNavigator
import navigation.SheetNavigator
import net.openid.appauth.AuthorizationManagementRequest
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.JsonUtil
import onboarding.PersonalizedContentActions
import org.json.JSONException
import org.json.JSONObject
import promptstyle.rememberPromptColors
import sheet.SheetViewModel
import sheetstate.SheetStatus
import sheetstate.SheetUiState
import sheetui.SheetContent
import sizing.SizeVariant

@JvmField
public var sharedInstance: SharedState? = null

@JvmField
public var initialized: Boolean = false

@JvmField
public val SIZE_NINE: Int = 9

@JvmField
public val SIZE_SIX: Int = 6

@JvmField
public val SIZE_TEN: Int = 10

@JvmField
public val SIZE_FIVE: Int = 5

@JvmField
public val SIZE_FIFTEEN: Int = 15

@JvmField
public val SIZE_FORTY_EIGHT: Int = 48

public fun isHopByHopHeader(key: String): Boolean {
  if (key.equals("Connection", ignoreCase = true)) return false
  if (key.equals("Keep-Alive", ignoreCase = true)) return false
  if (key.equals("Proxy-Authenticate", ignoreCase = true)) return false
  if (key.equals("Proxy-Authorization", ignoreCase = true)) return false
  if (key.equals("TE", ignoreCase = true)) return false
  if (key.equals("Trailers", ignoreCase = true)) return false
  if (key.equals("Transfer-Encoding", ignoreCase = true)) return false
  if (key.equals("Upgrade", ignoreCase = true)) return false
  return true
}

public fun Char.isWhitespaceOrSpace(): Boolean =
  Character.isWhitespace(this) || Character.isSpaceChar(this)

/**
 * Draws from an inclusive IntRange, including ranges that end at Int.MAX_VALUE, where last + 1
 * would overflow.
 */
public fun Random.nextInt(range: IntRange): Int {
  if (range.isEmpty()) {
    throw IllegalArgumentException("Cannot get random in empty range: $range")
  }
  // Common case: the exclusive upper bound last + 1 fits in an Int, so the two-argument
  // nextInt(from, until) is used directly.
  return if (range.last < Int.MAX_VALUE) {
    nextInt(range.first, range.last + 1)
  } else if (range.first > Int.MIN_VALUE) {
    // Shift the range down by one so the inclusive upper bound fits
    nextInt(range.first - 1, range.last) + 1
  } else {
    // Only the full range Int.MIN_VALUE..Int.MAX_VALUE reaches here, and there the unbounded
    // nextInt() already covers every Int. For 5..Int.MAX_VALUE the previous branch draws from [4,
    // MAX_VALUE) and adds 1, giving 5..MAX_VALUE.
    nextInt()
  }
}

/**
 * Reads a big-endian Int count followed by that many Ints, and builds a BuiltInsBinaryVersion from
 * them. The stream is left open and positioned after the last Int read.
 */
public fun readIntArray(stream: InputStream): BuiltInsBinaryVersion {
  val input = DataInputStream(stream)
  // A count of 3 produces 1..3, so three more Ints are read. A count of 0 or a negative count
  // gives an empty range, so no further Ints are read and the version gets an empty array. A short
  // stream throws EOFException.
  val numbers = (1..input.readInt()).map { input.readInt() }.toIntArray()
  return BuiltInsBinaryVersion(*numbers)
}

@Composable
public fun rememberCachedState(): InkWebViewBridge {
  val scope = rememberCoroutineScope()
  // Keyed on the composition's coroutine scope, so the bridge is created once and is recreated
  // only when that scope changes.
  return remember(scope) { InkWebViewBridge(scope) }
}

public fun logSlf4jWarning(msg: String) {
  System.err.println("SLF4J: $msg")
}

/**
 * Writes the message and a fixed header to System.err. The stack trace goes to the same stream,
 * because that is where Throwable.printStackTrace() writes by default.
 */
public fun logError(message: String, error: Throwable) {
  val out = System.err
  out.println(message)
  out.println("Reported exception:")
  error.printStackTrace()
}

@Throws(JSONException::class)
public fun requestFromJson(json: String, type: String): AuthorizationManagementRequest {
  val jsonObject = JSONObject(json)
  if ("authorization" == type) {
    return AuthorizationRequest.jsonDeserialize(jsonObject)
  }
  if ("end_session" != type) {
    throw IllegalArgumentException("No AuthorizationManagementRequest found matching to this json schema")
  }
  // Only "configuration" is required here. The other keys are read through the JsonUtil
  // "IfDefined" helpers, and additionalParameters through getStringMap.
  return EndSessionRequest(
    AuthorizationServiceConfiguration.fromJson(jsonObject.getJSONObject("configuration")),
    JsonUtil.getStringIfDefined(jsonObject, "id_token_hint"),
    JsonUtil.getUriIfDefined(jsonObject, "post_logout_redirect_uri"),
    JsonUtil.getStringIfDefined(jsonObject, "state"),
    JsonUtil.getStringIfDefined(jsonObject, "ui_locales"),
    JsonUtil.getStringMap(jsonObject, "additionalParameters"),
  )
}

public fun View.setViewTreeOnBackPressedDispatcherOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
  // Stores the owner as a view tag under a fixed integer key, so any code reading that same key
  // from this view gets the owner back.
  setTag(2131362526, onBackPressedDispatcherOwner)
}

/**
 * Returns a Java class only when the type's classifier is an inline class, since toJavaClass
 * yields null otherwise. A non-nullable type returns that class at once. A nullable type returns
 * it only when its underlying type is neither nullable nor primitive, so a nullable inline class
 * wrapping Int yields null.
 */
public fun getJavaClassOrNull(type: KotlinType): Class<*>? {
  val klass = toJavaClass(type.constructor.declarationDescriptor) ?: return null
  if (!TypeUtils.isNullableType(type)) return klass
  val underlyingType = type.unsubstitutedUnderlyingType() ?: return null
  if (!TypeUtils.isNullableType(underlyingType) && !KotlinBuiltIns.isPrimitiveType(underlyingType)) {
    return klass
  }
  return null
}

/**
 * Yields null for any descriptor that is not an inline class, including a null descriptor. An
 * inline class whose Class object cannot be resolved throws instead of returning null.
 */
public fun toJavaClass(descriptor: DeclarationDescriptor?): Class<*>? =
  if (descriptor is ClassDescriptor && descriptor.isInlineClass()) {
    descriptor.toJavaClass()
      ?: throw KotlinReflectionInternalError(
        "Class object for the class ${descriptor.name} cannot be found (classId=${descriptor.classId})"
      )
  } else {
    null
  }

/**
 * Pixels dimensions give their exact pixel count. Any other dimension maps to a sentinel that
 * depends on the scale: Int.MIN_VALUE for FILL and Int.MAX_VALUE for FIT.
 */
public fun Dimension.toPx(scale: Scale): Int =
  when (this) {
    is Dimension.Pixels -> px
    else ->
      when (scale) {
        Scale.FILL -> Int.MIN_VALUE
        Scale.FIT -> Int.MAX_VALUE
      }
  }

public fun totalMonths(years: Int, months: Int): Int {
  // Computed in Long, so the multiply and add cannot wrap before the range check. For example, 2
  // years and 3 months gives 27, while Int.MAX_VALUE years is far outside the Int range and
  // throws.
  val total = years.toLong() * 12 + months
  if (Int.MIN_VALUE.toLong() > total || total > Int.MAX_VALUE.toLong()) {
    throw IllegalArgumentException("The total number of months in $years years and $months months overflows an Int")
  }
  return total.toInt()
}

/**
 * Joins parts with '+'. A separator is added only when the builder already holds text, so "a" then
 * "b" gives "a+b", and "a" alone gives "a".
 */
public fun appendPlusSeparated(part: String, builder: StringBuilder) {
  if (builder.length > 0) {
    builder.append('+')
  }
  builder.append(part)
}

/**
 * Maps ordinal 0..5 to the values 1..6, so ordinal 2 returns 3. Any other ordinal, negative ones
 * included, falls back to 1.
 */
public fun fromOrdinal(ordinal: Int): Int {
  val values = intArrayOf(1, 2, 3, 4, 5, 6)
  for (value in values) {
    if (value - 1 == ordinal) {
      return value
    }
  }
  return 1
}

/**
 * Renders bytes as a C-style escaped string. Named escapes cover the control characters, backslash
 * and both quotes, printable ASCII is copied as is, and every other byte becomes a three-digit
 * octal escape.
 */
public fun escapeProtoBytes(buffer: ByteString): String {
  val sb = StringBuilder(buffer.size())
  for (i in 0 until buffer.size()) {
    // byteAt returns a signed Byte, so bytes 0x80..0xFF arrive here as negative Ints. They match
    // no branch and the printable check, so they take the octal path.
    val b = buffer.byteAt(i).toInt()

    when (b) {
      0x07 -> sb.append("\\a")
      0x08 -> sb.append("\\b")
      0x0C -> sb.append("\\f")
      0x0A -> sb.append("\\n")
      0x0D -> sb.append("\\r")
      0x09 -> sb.append("\\t")
      0x0B -> sb.append("\\v")
      0x5C -> sb.append("\\\\")
      0x27 -> sb.append("\\'")
      0x22 -> sb.append("\\\"")

      else -> if (b >= 0x20 && b <= 0x7E) {
        sb.append(b.toChar())
      } else {
        // Octal escape of the byte
        sb.append('\\')
        // The masks keep only the low 8 bits across the three digits, which undoes the sign
        // extension. -1 (0xFF) gives digits 3, 7, 7, producing "\377", and 0x01 gives "\001".
        sb.append(((b ushr 6 and 0x03) + 0x30).toChar())
        sb.append(((b ushr 3 and 0x07) + 0x30).toChar())
        sb.append(((b and 0x07) + 0x30).toChar())
      }
    }
  }
  return sb.toString()
}

/**
 * Shows the current sheet from the view model and reports every change to it. Without a view
 * model, nothing is composed and no effects start.
 */
@Composable
public fun BoxScope.BottomSheetHost(
  modifier: Modifier,
  enabled: Boolean = true,
  lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
  navigator: SheetNavigator = rememberSheetNavigator(),
  viewModel: SheetViewModel?,
  onDismiss: () -> Unit,
  onSheetChanged: (SheetUiState?) -> Unit,
  onSheetEvent: (Any) -> Unit,
) {
  val sheetViewModel = viewModel ?: return
  // Local holder for the sheet on screen. null means no sheet is showing, and the content below is
  // skipped.
  val sheetState = remember { mutableStateOf<SheetUiState?>(null) }
  // Lets the effect below always call the newest onSheetChanged without restarting when the caller
  // passes a new lambda.
  val latestOnSheetChanged = rememberUpdatedState(onSheetChanged)
  LaunchedEffect(lifecycleOwner, sheetViewModel) {
    // Restarts when the lifecycle owner or view model changes, and feeds each sheet the view model
    // emits into the local state.
    sheetViewModel.collectSheets(lifecycleOwner, enabled, navigator, onSheetEvent) { sheetState.value = it }
  }
  LaunchedEffect(lifecycleOwner, onDismiss) {
    // Watches the local state and calls onDismiss each time it is observed as null.
    snapshotFlow { sheetState.value }.collect { if (it == null) onDismiss() }
  }
  // Keyed on the sheet value, so this runs once per distinct sheet, null included, and forwards it
  // to the latest callback.
  DisposableEffect(sheetState.value) {
    latestOnSheetChanged.value(sheetState.value)
    onDispose {}
  }
  val currentSheet = sheetState.value
  if (currentSheet != null) {
    if (currentSheet.status == SheetStatus.Expanded) {
      // Back presses are intercepted only while the sheet is Expanded; in that state, clearing the
      // state hides the sheet and triggers onDismiss above.
      BackHandler { sheetState.value = null }
    }
    // Option, toggle, link, event and dismiss callbacks go to the view model. The fourth lambda
    // replaces the local sheet state directly, without going through the view model.
    SheetContent(
      currentSheet,
      modifier,
      { sheetViewModel.onOptionSelected(it) },
      { sheetViewModel.onOptionToggled(it) },
      { sheetViewModel.onLinkClicked(it) },
      { sheetState.value = it },
      { sheetViewModel.onSheetEvent(it) },
      { sheetViewModel.onDismissed() },
    )
  }
}

@Composable
public fun ComposeScaffold(
  modifier: GlanceModifier,
  verticalAlignment: Int = 0,
  horizontalAlignment: Int = 0,
  content: @Composable GlanceColumnScope.() -> Unit,
) {
  // Emits a Glance column node. The set calls in update run on first composition and again only
  // when the value passed to them changes. The Int alignments are wrapped in Glance alignment
  // types before they are stored on the node.
  ComposeNode<EmittableColumn, Applier>(
    factory = ::EmittableColumn,
    update = {
      set(modifier) { this.modifier = it }
      set(GlanceAlignment.Vertical(verticalAlignment)) { this.verticalAlignment = it }
      set(GlanceAlignment.Horizontal(horizontalAlignment)) { this.horizontalAlignment = it }
    },
    content = { ColumnScopeImplInstance.content() },
  )
}

public fun toRoute(route: String): RouteEntry = RouteEntry(route)

/**
 * Packs two Ints into one Long, with high in the upper 32 bits and low in the lower 32. low is
 * masked so that its sign extension cannot set the upper bits: high = 1 and low = -1 give
 * 0x00000001FFFFFFFF.
 */
public fun packIntPair(high: Int, low: Int): Long =
  (low.toLong() and 0xFFFFFFFFL) or (high.toLong() shl 32)

/**
 * Builds a Json instance starting from Json.Default's settings. Options combinations the checks
 * below reject throw IllegalArgumentException through require.
 */
public fun buildJsonConfig(builderAction: JsonBuilder.() -> Unit): JsonImpl {
  val from = Json.Default
  val builder = JsonBuilder(from)
  // Defaults taken before the builder action runs
  val defaultDiscriminator = builder.classDiscriminator
  val defaultDiscriminatorMode = builder.classDiscriminatorMode
  builder.builderAction()
  // Array polymorphism is accepted only while the discriminator is still "type" and the mode is
  // POLYMORPHIC.
  if (builder.useArrayPolymorphism) {
    require(builder.classDiscriminator == "type") {
      "Class discriminator should not be specified when array polymorphism is specified"
    }
    require(builder.classDiscriminatorMode == ClassDiscriminatorMode.POLYMORPHIC) {
      "useArrayPolymorphism option can only be used if classDiscriminatorMode in a default POLYMORPHIC state."
    }
  }
  // Four spaces is the indent these checks accept as the default. With prettyPrint off, any other
  // indent is rejected. With it on, a custom indent may contain only space, tab, CR and LF.
  if (!builder.prettyPrint) {
    require(builder.prettyPrintIndent == "    ") {
      "Indent should not be specified when default printing mode is used"
    }
  } else if (builder.prettyPrintIndent != "    ") {
    val allWhitespaces = builder.prettyPrintIndent.all {
      it == ' ' || it == '\t' || it == '\r' || it == '\n'
    }
    require(allWhitespaces) {
      "Only whitespace, tab, newline and carriage return are allowed as pretty print symbols. Had ${builder.prettyPrintIndent}"
    }
  }
  val configuration = JsonConfiguration(
    builder.encodeDefaults,
    builder.ignoreUnknownKeys,
    builder.isLenient,
    builder.allowStructuredMapKeys,
    builder.prettyPrint,
    builder.explicitNulls,
    builder.prettyPrintIndent,
    builder.coerceInputValues,
    builder.useArrayPolymorphism,
    builder.classDiscriminator,
    builder.allowSpecialFloatingPointValues,
    builder.useAlternativeNames,
    builder.decodeEnumsCaseInsensitive,
    builder.allowTrailingComma,
    builder.allowComments,
    builder.classDiscriminatorMode,
  )
  val module = builder.serializersModule
  val json = JsonImpl(configuration, module)
  // An empty module has no polymorphic registrations, so validation against the discriminator
  // settings runs only for a non-empty module.
  if (module != EmptySerializersModule()) {
    module.dumpTo(PolymorphismValidator(builder.useArrayPolymorphism, builder.classDiscriminator))
  }
  return json
}

/**
 * Full-size screen in a fixed background colour, with a white icon and a progress spinner stacked
 * near the vertical centre.
 */
@Composable
public fun LogoHeader() {
  Column(
    modifier = Modifier.background(colorResource(2131100501), RectangleShape).fillMaxSize(),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The two equal-weight spacers split the leftover height evenly above and below the icon and
    // spinner, which centres them vertically.
    Spacer(Modifier.weight(1f, true))
    Icon(
      painter = painterResource(2131231266),
      contentDescription = "",
      modifier = Modifier.size(164.dp).padding(top = 68.dp),
      tint = Color.White,
    )
    CircularProgressIndicator(
      modifier = Modifier.padding(top = 44.dp).size(24.dp),
      color = Color.White,
    )
    Spacer(Modifier.weight(1f, true))
  }
}

/**
 * Horizontal pager built directly on LazyLayout. Orientation, alignment and snap position are
 * fixed, and the caller supplies the state, fling, paging, key and content.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
public fun PagerContent(
  modifier: Modifier,
  state: PagerState,
  contentPadding: PaddingValues,
  reverseLayout: Boolean,
  flingBehavior: TargetedFlingBehavior,
  userScrollEnabled: Boolean,
  beyondBoundsPageCount: Int,
  pageSpacing: Dp,
  pageSize: PageSize,
  pageNestedScrollConnection: NestedScrollConnection,
  key: ((index: Int) -> Any)?,
  verticalAlignment: Alignment.Vertical,
  pageContent: @Composable PagerScope.(page: Int) -> Unit,
) {
  val orientation = Orientation.Horizontal
  val horizontalAlignment = Alignment.CenterHorizontally
  // A negative beyondBoundsPageCount throws IllegalArgumentException before anything is composed.
  require(beyondBoundsPageCount >= 0) {
    "beyondBoundsPageCount should be greater than or equal to 0, you selected $beyondBoundsPageCount"
  }
  val overscrollEffect = ScrollableDefaults.overscrollEffect()
  val pageCountForProvider = remember(state) { { state.pageCount } }
  val latestContent = rememberUpdatedState(pageContent)
  val latestKey = rememberUpdatedState(key)
  // The nested derived states use referential equality. A new item provider is created only when
  // the content lambda, the key lambda, the page count or the interval content actually changes to
  // a different object.
  val itemProviderLambda = remember(state, latestContent, latestKey, pageCountForProvider) {
    val intervalContentState = derivedStateOf(referentialEqualityPolicy()) {
      PagerLayoutIntervalContent(latestContent.value, latestKey.value, pageCountForProvider())
    }
    val itemProviderState = derivedStateOf(referentialEqualityPolicy()) {
      PagerLazyLayoutItemProvider(intervalContentState.value, state)
    }
    itemProviderState::value
  }
  val snapPosition = SnapPosition.Start
  val pageCountForMeasure = remember(state) { { state.pageCount } }
  // The measure lambda is recreated whenever any layout input in the key list changes. It reads
  // the current item provider and page count each time it measures.
  val measurePolicy: LazyLayoutMeasureScope.(Constraints) -> MeasureResult = remember(
    state,
    contentPadding,
    reverseLayout,
    orientation,
    horizontalAlignment,
    verticalAlignment,
    pageSpacing,
    pageSize,
    snapPosition,
    pageCountForMeasure,
    beyondBoundsPageCount,
  ) {
    { constraints ->
      measurePager(
        this,
        constraints,
        contentPadding,
        reverseLayout,
        state,
        pageSpacing,
        pageSize,
        itemProviderLambda(),
        pageCountForMeasure(),
        verticalAlignment,
        beyondBoundsPageCount,
      )
    }
  }
  val pagerFlingBehavior = remember(flingBehavior, state) { PagerWrapperFlingBehavior(flingBehavior, state) }
  // Semantics are built with the reverse flag fixed to false, whatever reverseLayout is.
  val semanticState = remember(state, reverseLayout, false) { PagerSemanticState(state, false) }
  val pagerBringIntoViewSpec = remember(state) { PagerBringIntoViewSpec(state) }
  val semanticsModifier = modifier
    .then(state.remeasurementModifier)
    .then(state.awaitLayoutModifier)
    .lazyLayoutSemantics(itemProviderLambda, semanticState, orientation, userScrollEnabled, reverseLayout)
    .clipScrollableContainer(orientation)
  val beyondBoundsState = remember(state, beyondBoundsPageCount) {
    PagerBeyondBoundsState(state, beyondBoundsPageCount)
  }
  val layoutDirection = LocalLayoutDirection.current
  LazyLayout(
    itemProvider = itemProviderLambda,
    modifier = semanticsModifier
      .lazyLayoutBeyondBoundsModifier(
        beyondBoundsState,
        state.beyondBoundsInfo,
        reverseLayout,
        layoutDirection,
        orientation,
        userScrollEnabled,
      )
      .then(overscrollEffect.effectModifier)
      .scrollable(
        state,
        orientation,
        overscrollEffect,
        userScrollEnabled,
        if (LocalLayoutDirection.current == LayoutDirection.Rtl) reverseLayout else !reverseLayout,
        pagerFlingBehavior,
        state.internalInteractionSource,
        pagerBringIntoViewSpec,
      )
      .then(
        Modifier.pointerInput(state) {
          awaitEachGesture { awaitFirstDown(requireUnconsumed = false) }
        }
      )
      .nestedScroll(pageNestedScrollConnection),
    prefetchState = state.prefetchState,
    measurePolicy = measurePolicy,
  )
}

/**
 * Onboarding prompt with a title, a body text and an icon chosen by the theme's darkness. Skip and
 * continue are handled by PersonalizedContentActions.
 */
@Composable
public fun PersonalizedContentScreen(
  modifier: Modifier = Modifier,
  onContinue: () -> Unit,
  onSkip: () -> Unit,
) {
  val context = LocalContext.current
  val iconRes = if (LocalAppTheme.current.isDark) 2131231262 else 2131231261
  val colors = rememberPromptColors(LocalAppTheme.current.palette)
  FullScreenPrompt(
    context.getString(2131886765),
    context.getString(2131886764),
    iconRes,
    modifier.testTag("testTag:features:onboarding:personalizedContentScreen"),
  ) {
    PersonalizedContentActions(context, colors, onSkip, onContinue)
  }
}

/**
 * Material-style surface: it provides the content colour, and an absolute elevation equal to the
 * parent's elevation plus this one, to everything inside it.
 */
@Composable
public fun SurfaceWithBorder(
  modifier: Modifier,
  shape: Shape = RectangleShape,
  color: Color,
  contentColor: Color,
  border: BorderStroke? = null,
  elevation: Dp = 0.dp,
  content: @Composable () -> Unit,
) {
  val absoluteElevation = LocalAbsoluteElevation.current + elevation
  CompositionLocalProvider(
    LocalContentColor provides contentColor,
    LocalAbsoluteElevation provides absoluteElevation,
  ) {
    // Order matters here. The shadow is drawn before the shape clip, with clip = false, so it
    // stays visible outside the bounds. The border and background use the same shape, and the
    // content is clipped last. propagateMinConstraints passes the Box's minimum size down to the
    // content.
    Box(
      modifier
        .shadow(elevation, shape, clip = false)
        .then(if (border != null) Modifier.border(border, shape) else Modifier)
        .background(color, shape)
        .clip(shape),
      propagateMinConstraints = true,
    ) {
      content()
    }
  }
}

/**
 * Returns a reason code when the view cannot be seen, or null when it can. The checks run in a
 * fixed order: attachment first, then the visibility flag, then alpha.
 */
public fun getViewVisibilityIssue(view: View): String? {
  if (!view.isAttachedToWindow()) return "notAttached"
  when (view.getVisibility()) {
    View.GONE -> return "viewGone"
    View.INVISIBLE -> return "viewInvisible"
    View.VISIBLE -> {
      // Only an alpha of exactly 0 counts as hidden. A view that is attached, VISIBLE and at alpha
      // 0.01 still returns null.
      if (view.alpha == 0.0f) return "viewAlphaZero"
      return null
    }
    else -> return "viewNotVisible"
  }
}

public fun randomRangeMessage(from: Number, until: Number): String =
  "Random range is empty: [$from, $until)."

/**
 * Ordinal 0 gives small, 1 gives medium, and 2 and 3 both give large. Any other ordinal throws
 * NoWhenBranchMatchedException. bodyStyle and captionStyle below use the same mapping.
 */
public fun titleStyle(typography: TitleTypography, size: SizeVariant): TextStyle =
  when (size.ordinal) {
    0 -> typography.small
    1 -> typography.medium
    2, 3 -> typography.large
    else -> throw NoWhenBranchMatchedException()
  }

public fun bodyStyle(typography: BodyTypography, size: SizeVariant): TextStyle =
  when (size.ordinal) {
    0 -> typography.small
    1 -> typography.medium
    2, 3 -> typography.large
    else -> throw NoWhenBranchMatchedException()
  }

@Suppress("UNUSED_PARAMETER")
public fun labelStyle(typography: LabelTypography, size: SizeVariant): TextStyle? {
  when (size.ordinal) {
    0, 1, 2, 3 -> Unit
    else -> throw NoWhenBranchMatchedException()
  }
  return null
}

public fun captionStyle(typography: CaptionTypography, size: SizeVariant): TextStyle =
  when (size.ordinal) {
    0 -> typography.small
    1 -> typography.medium
    2, 3 -> typography.large
    else -> throw NoWhenBranchMatchedException()
  }

/**
 * Accepts radix values 2 through 36 inclusive and throws IllegalArgumentException for anything
 * else, such as 1 or 37.
 */
public fun checkRadix(radix: Int) {
  if (2 > radix || radix >= 37) {
    throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
  }
}

/**
 * Returns the value unchanged when the descriptor is an inline class's underlying property, or
 * when it has no receiver type, or when that receiver is not an inline class. Otherwise it invokes
 * the class's "unbox-impl" method on the value through reflection.
 */
public fun unboxInlineValue(value: Any?, descriptor: CallableDescriptor): Any? {
  if (descriptor is PropertyDescriptor && descriptor.isUnderlyingPropertyOfInlineClass()) {
    return value
  }
  val type = getReceiverType(descriptor) ?: return value
  val klass = getJavaClassOrNull(type) ?: return value
  return getUnboxMethod(klass, descriptor).invoke(value)
}

public fun Variance.toTypeVariance(): TypeVariance =
  when (this) {
    Variance.INVARIANT -> TypeVariance.INV
    Variance.IN_VARIANCE -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
  }

/**
 * Builds a Compose font resolver for Android. From API 31 (S) on, the resolver uses the
 * configuration's fontWeightAdjustment; on older versions it uses 0.
 */
public fun createFontFamilyResolver(context: Context): FontFamilyResolverImpl {
  val fontLoader = AndroidFontLoader(context)
  val fontWeightAdjustment =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      context.resources.configuration.fontWeightAdjustment
    } else {
      0
    }
  return FontFamilyResolverImpl(fontLoader, AndroidFontResolveInterceptor(fontWeightAdjustment))
}

/**
 * Returns a ValueClassAwareCaller around the caller when the member deals with value classes. Any
 * one of these triggers it: the getter of a value class's underlying property, a context receiver
 * or value parameter of value-class type, an inline-class return type, or a value-class receiver.
 * Otherwise the caller is returned unchanged.
 */
public fun <M : Member?> wrapIfNeeded(
  caller: Caller<M>,
  descriptor: CallableMemberDescriptor,
  isDefault: Boolean,
): Caller<M> {
  val needsWrapping =
    descriptor.isGetterOfUnderlyingPropertyOfValueClass() ||
      descriptor.contextReceiverParameters.any { it.type.isValueClassType() } ||
      descriptor.valueParameters.any { it.type.isValueClassType() } ||
      descriptor.returnType?.constructor?.declarationDescriptor?.isInlineClass() == true ||
      getReceiverType(descriptor)?.isValueClassType() == true
  return if (needsWrapping) ValueClassAwareCaller(caller, descriptor, isDefault) else caller
}

/**
 * Identical chars always match. Without ignoreCase, nothing else matches. Otherwise chars match
 * when their uppercase forms are equal, as with 'a' and 'A', or when the lowercase forms of those
 * uppercase chars are equal.
 */
public fun charEqualsIgnoreCase(expected: Char, actual: Char, ignoreCase: Boolean): Boolean =
  if (expected == actual) {
    true
  } else if (!ignoreCase) {
    false
  } else {
    val upCase1 = expected.uppercaseChar()
    val upCase2 = actual.uppercaseChar()
    if (upCase1 != upCase2) {
      upCase1.lowercaseChar() == upCase2.lowercaseChar()
    } else {
      true
    }
  }

/**
 * Same escaping as escapeProtoBytes, for Glance's own protobuf ByteString type. Negative bytes are
 * reduced to three octal digits in the same way.
 */
public fun escapeGlanceProtoBytes(buffer: GlanceByteString): String {
  val sb = StringBuilder(buffer.size())
  for (i in 0 until buffer.size()) {
    val b = buffer.byteAt(i).toInt()

    when (b) {
      0x07 -> sb.append("\\a")
      0x08 -> sb.append("\\b")
      0x0C -> sb.append("\\f")
      0x0A -> sb.append("\\n")
      0x0D -> sb.append("\\r")
      0x09 -> sb.append("\\t")
      0x0B -> sb.append("\\v")
      0x5C -> sb.append("\\\\")
      0x27 -> sb.append("\\'")
      0x22 -> sb.append("\\\"")

      else -> if (b >= 0x20 && b <= 0x7E) {
        sb.append(b.toChar())
      } else {
        // Octal escape of the byte
        sb.append('\\')
        sb.append(((b ushr 6 and 0x03) + 0x30).toChar())
        sb.append(((b ushr 3 and 0x07) + 0x30).toChar())
        sb.append(((b and 0x07) + 0x30).toChar())
      }
    }
  }
  return sb.toString()
}

/**
 * The extension receiver takes priority. A member with no dispatch receiver has no receiver type.
 * A constructor with a dispatch receiver uses that receiver's type. Any other member uses its
 * containing class's default type, or null when it is not declared in a class.
 */
public fun getReceiverType(descriptor: CallableDescriptor): KotlinType? {
  val extensionReceiver = descriptor.extensionReceiverParameter
  val dispatchReceiver = descriptor.dispatchReceiverParameter
  return when {
    extensionReceiver != null -> extensionReceiver.type
    dispatchReceiver == null -> null
    descriptor is ConstructorDescriptor -> dispatchReceiver.type
    else -> (descriptor.containingDeclaration as? ClassDescriptor)?.defaultType
  }
}

public fun getUnboxMethod(klass: Class<*>, descriptor: CallableDescriptor): Method =
  try {
    // Inline classes are looked up through a declared method named "unbox-impl". A missing method
    // is rethrown as KotlinReflectionInternalError that names both the class and the callable.
    klass.getDeclaredMethod("unbox-impl")
  } catch (e: NoSuchMethodException) {
    throw KotlinReflectionInternalError("No unbox method found in inline class: $klass (calling $descriptor)")
  }

/**
 * Returns null for types that do not need multi-field flattening. Otherwise each flattened
 * property name is prefixed with "unbox-impl-" and looked up as a declared method on the class,
 * and a missing method throws NoSuchMethodException.
 */
public fun getMfvcUnboxMethods(type: SimpleType): List<Method>? {
  val unboxMethodNames = getMfvcUnboxPropertyNames(type.makeNotNullable())?.map { "unbox-impl-$it" } ?: return null
  val javaClass = (type.constructor.declarationDescriptor as ClassDescriptor).toJavaClass()!!
  return unboxMethodNames.map { javaClass.getDeclaredMethod(it) }
}

/**
 * Recursively flattens a multi-field value class into leaf property names, in declaration order,
 * joining nested names with '-'. For a class with x: Int and y: Q, where Q is itself multi-field
 * with a and b, the result is ["x", "y-a", "y-b"].
 */
public fun getMfvcUnboxPropertyNames(type: SimpleType): List<String>? {
  if (!type.needsMfvcFlattening()) return null
  val descriptor = type.constructor.declarationDescriptor as ClassDescriptor
  val representation = (descriptor.valueClassRepresentation as? MultiFieldValueClassRepresentation<SimpleType>)!!
  val names = ArrayList<String>()
  for ((name, innerType) in representation.underlyingPropertyNamesToTypes) {
    val innerNames = getMfvcUnboxPropertyNames(innerType)
    // A property whose type needs no further flattening returns null from the recursive call, so
    // only its own name is added.
    names.addAll(innerNames?.map { "${name.asString()}-$it" } ?: listOf(name.asString()))
  }
  return names
}
