/*
 * Holds shared Compose and utility helpers: themed error dialogs, section headers and timestamped
 * list rows; a URL serializer for ktor's URLBuilder; a Kotlin-metadata lookup for the binary class
 * behind a member; persistent-collection converters; a device report holder; and a ViewModel
 * factory wrapper. Each composable reads LocalAppTheme to choose a brand branch, then casts
 * LocalInkColors and LocalInkTypography to that brand's types. The composition must therefore
 * provide matching locals, or the casts throw ClassCastException. The URL helpers work as a pair:
 * setEncodedPath splits a path into segments, and the encodedPath getter joins them back.
 * appendUrl and authority build the output string from those pieces.
 */
package app.ui.helpers2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import android.os.Build
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.design.teaser.TeaserComponents
import app.find.RequestArgs
import app.find.Router
import app.onboarding.FindScreenTip
import app.ui.prompt.PromptContent
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.LocalWindowSizeClass
import app.theme2.isCompactWidth
import app.theme2.isLargeScreen
import dagger.hilt.android.EntryPointAccessors
import io.ktor.http.URLBuilder
import java.util.Locale
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmPackagePartSource
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinder
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinarySourceElement
import kotlin.reflect.jvm.internal.impl.load.kotlin.findKotlinClass
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ProtoContainer
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.persistentSetOf

@Composable
fun showErrorDialog(
    title: String?,
    message: String?,
    action: String?
) {
    // The icon follows the theme. A dark theme picks the dark failure drawable and any other theme
    // picks the light one.
    val darkTheme = LocalAppTheme.current.isDark
    val dialogIconId = if(darkTheme) R.drawable.ink_assets_failed_dark else  R.drawable.ink_assets_failed_light
    val context = LocalContext.current
    // A null title or message falls back to localized string resources. An empty string is not
    // null, so it is passed through as it is.
    messageDialog(
        title = title ?: context.getString(R.string.error),
        message = message ?: context.getString(R.string.message_error_look_up),
        dialogIconId = dialogIconId,
        secondaryContent = { PromptContent(action, context) },
    )
}

@Composable
fun themedText(
    text: String,
    modifier: Modifier
)
{
    // Each brand branch builds its header style from the brand's sectionHeader typography and
    // primary text color. Only the uppercase flag differs: two branches turn it on. The when must
    // cover every InkBrand subtype for it to be exhaustive.
    val themedTextStyle = when (LocalAppTheme.current.style) {
        is InkBrand.Aluemedia -> {
            val colors = LocalInkColors.current as InkColors.AluemediaColors
            val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
            ThemedTextStyle(
                textStyle = typography.sectionHeader.copy(color = colors.textPrimary),
                backgroundColor = colors.background,
                uppercase = false
            )
        }
        is InkBrand.Hs -> {
            val colors = LocalInkColors.current as InkColors.HsColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            ThemedTextStyle(
                textStyle = typography.sectionHeader.copy(color = colors.textPrimary),
                backgroundColor = colors.background,
                uppercase = false
            )
        }
        is InkBrand.Visio -> {
            val colors = LocalInkColors.current as InkColors.VisioColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            ThemedTextStyle(
                textStyle = typography.sectionHeader.copy(color = colors.textPrimary),
                backgroundColor = colors.background,
                uppercase = false
            )
        }
        is InkBrand.Is -> {
            val colors = LocalInkColors.current as InkColors.IsColors
            val typography = LocalInkTypography.current as InkTypography.IsTypography
            ThemedTextStyle(
                textStyle = typography.sectionHeader.copy(color = colors.textPrimary),
                backgroundColor = colors.background,
                uppercase = true
            )
        }
        is InkBrand.Mn -> {
            val colors = LocalInkColors.current as InkColors.MnColors
            val typography = LocalInkTypography.current as InkTypography.MnTypography
            ThemedTextStyle(
                textStyle = typography.sectionHeader.copy(color = colors.textPrimary),
                backgroundColor = colors.background,
                uppercase = true
            )
        }
    }
    // The background is applied even when the text is blank, so a blank header still takes up the
    // modifier's space with the brand background, just with no text or divider.
    Column(
        modifier = modifier.background(themedTextStyle.backgroundColor)
    ) {
        if (text.isNotBlank()) {
            // Uppercasing uses Locale.ROOT, so the result does not change with the device language
            // (for example, Turkish dotted and dotless i rules are not applied).
            Text(
                text = if (themedTextStyle.uppercase) text.uppercase(Locale.ROOT) else text,
                modifier = Modifier.padding(16.dp),
                style = themedTextStyle.textStyle
            )
            // The divider is drawn only together with the text, so blank headers get no divider
            // either.
            sectionDivider(Modifier.padding(horizontal = 16.dp))
        }
    }
}

@Composable
fun drawListItem(
    item: TimestampedItem,
    modifier: Modifier,
    hasRecentlyViewed: Boolean,
    onClick: () -> Unit
) {
    // Compact width picks smaller text styles in the brand branches that take isCompact. The two
    // branches that also set titleLabelTextStyle and titleLabelColor ignore it and size by brand
    // typography alone.
    val isCompact = LocalWindowSizeClass.current.isCompactWidth()
    val brand = LocalAppTheme.current.style
    // Null when the item has no title label. The branches that style labels receive this type so
    // they can vary the label style by it.
    val labelType = item.titleLabel?.type
    val listItemStyle = when (brand) {
        is InkBrand.Aluemedia -> {
            val colors = LocalInkColors.current as InkColors.AluemediaColors
            val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
            TimestampedListItemStyle(
                backgroundColor = colors.background,
                titleTextStyle = captionStyle(typography, colors, isCompact),
                subtitleTextStyle = headerStyle(typography, colors, isCompact),
                timestampTextStyle = typography.timestamp.copy(color = colors.textPrimary),
            )
        }
        is InkBrand.Hs -> {
            val colors = LocalInkColors.current as InkColors.HsColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            TimestampedListItemStyle(
                backgroundColor = colors.background,
                titleTextStyle = hsCaptionStyle(typography, colors, isCompact),
                subtitleTextStyle = hsHeaderStyle(typography, colors, isCompact),
                timestampTextStyle = (if (isCompact) typography.timestampCompact else typography.timestamp)
                    .copy(color = colors.textSecondary),
            )
        }
        is InkBrand.Visio -> {
            val colors = LocalInkColors.current as InkColors.VisioColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            TimestampedListItemStyle(
                backgroundColor = colors.background,
                titleTextStyle = bodyStyle(typography, colors, isCompact),
                subtitleTextStyle = visioHeaderStyle(typography, colors, isCompact),
                timestampTextStyle = (if (isCompact) typography.timestampCompact else typography.timestamp)
                    .copy(color = colors.textSecondary),
            )
        }
        is InkBrand.Is -> {
            val colors = LocalInkColors.current as InkColors.IsColors
            val typography = LocalInkTypography.current as InkTypography.IsTypography
            TimestampedListItemStyle(
                backgroundColor = colors.background,
                titleTextStyle = isBrandTitleStyle(typography, colors),
                titleLabelTextStyle = isBrandLabelStyle(typography, colors, labelType),
                subtitleTextStyle = isBrandSubtitleStyle(typography, colors),
                timestampTextStyle = typography.timestamp.copy(color = colors.textSecondary),
                titleLabelColor = isBrandLabelColor(colors),
            )
        }
        is InkBrand.Mn -> {
            val colors = LocalInkColors.current as InkColors.MnColors
            val typography = LocalInkTypography.current as InkTypography.MnTypography
            TimestampedListItemStyle(
                backgroundColor = colors.background,
                titleTextStyle = titleStyle(typography, colors, isCompact),
                titleLabelTextStyle = secondaryTitleStyle(typography, colors, labelType),
                subtitleTextStyle = overlineStyle(typography, colors, isCompact),
                timestampTextStyle = typography.timestamp.copy(color = colors.textPrimary),
                titleLabelColor = mnLabelColor(colors),
            )
        }
    }
    // Keyed on onClick, so the wrapper lambda keeps the same identity across recompositions until
    // a new onClick arrives. This lets clickable skip rebuilding its modifier.
    val onItemClick = remember(onClick) { { onClick() } }
    // Order matters: background is drawn first, clickable comes next, and padding last, so the
    // bottom 16dp sits inside both the colored area and the tap target.
    val itemModifier = modifier.fillMaxWidth()
        .background(listItemStyle.backgroundColor)
        .clickable(onClick = onItemClick)
        .padding(bottom = 16.dp)
    Column(
        modifier = itemModifier
    ) {if (hasRecentlyViewed)
        // Only this call depends on hasRecentlyViewed. The layout choice and the summary or
        // details below always render.
        showSaveIcon()

            // brands with labelled teasers use the stacked summary layout
            val isAd = LocalAppTheme.current.style is InkBrand.Labeled
            if(isAd)
            {
                // Both layouts get the same padding: 16dp on start, top and end, and none at the
                // bottom, because the row modifier already adds the bottom 16dp.
                itemSummary(
                    item = item,
                    timestampedListItemStyle = listItemStyle,
                    modifier = Modifier
                        .padding(
                            16.dp, 16.dp, 16.dp, 0.dp
                        )

                )
            }
            else{
                itemDetails(
                    item = item,
                    timestampedListItemStyle = listItemStyle,
                    modifier = Modifier
                        .padding(
                            16.dp, 16.dp, 16.dp, 0.dp
                        )

                )
            }
    }
}

@Composable
fun itemDetails(
    item: TimestampedItem,
    timestampedListItemStyle: TimestampedListItemStyle,
    modifier: Modifier
)
{
    Row(
        modifier = modifier
            .fillMaxWidth()
    ) {
        Column {
            // up to two lines: an optional first word, then the second (or only) word
            val timestamp = item.text.split(" ").run {
                val hasDate = size > 1
                val date = if (hasDate) first() else null
                date to get(if (hasDate) 1 else 0)
            }
            timestamp.first?.let {
                Text(
                    text = it,
                    style = timestampedListItemStyle.timestampTextStyle
                )
            }
            Text(
                text = timestamp.second,
                style = timestampedListItemStyle.timestampTextStyle
            )
        }
        // The start padding keeps the title column 8dp away from the timestamp column, and
        // fillMaxWidth gives it all remaining row width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp)
        ) {
            titleLabel(
                item.title,
                timestampedListItemStyle.titleTextStyle,
                item.subtitle,
                timestampedListItemStyle.subtitleTextStyle
            )
            // Read once into a local so the null check smart-casts it for the call below.
            val brandLogo = item.brandLogo
            if (brandLogo != null) {
                TeaserComponents.brandLogo(
                    brandLogo, modifier = Modifier.padding(top = 4.dp))
            }
            // The caption is passed without a null or empty check here, unlike in itemSummary.
            textTitle(item.caption, false, false, Modifier.padding(top = 5.dp))
        }
    }
}

@Composable
fun itemSummary(
    item: TimestampedItem,
    timestampedListItemStyle: TimestampedListItemStyle,
    modifier: Modifier
)
{
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // The whole text is shown on one line here, with no date split as in itemDetails.
        Text(
            text = item.text,
            style = timestampedListItemStyle.timestampTextStyle,
        )
        // The label text and its style are passed only in this stacked layout. itemDetails calls
        // titleLabel without them.
        val labelText = item.titleLabel?.text
        titleLabel(
            item.title,
            timestampedListItemStyle.titleTextStyle,
            item.subtitle,
            timestampedListItemStyle.subtitleTextStyle,
            labelText = labelText,
            labelStyle = timestampedListItemStyle.titleLabelTextStyle
        )
        TeaserComponents.brandLogo(
            item.brandLogo, modifier = Modifier.padding(top = 4.dp))
        val caption = item.caption
        // Null and empty captions are both skipped, so no empty 5dp-padded title is emitted.
        if(caption != null && caption.isNotEmpty()){
            textTitle(caption, false, false, Modifier.padding(top = 5.dp))
        }
    }
}

fun appendUrl(
    url: URLBuilder,
    sb: StringBuilder
) {
    // Output always starts with the protocol name. The branches then differ on the separator:
    // "file" and the default case use "://", while "mailto" uses only ":".
    sb.append(url.protocol.name)
    when (url.protocol.name) {
        "file" -> {
            val host = url.host
            val encodedPath = url.encodedPath
            sb.append("://")
            sb.append(host)
            if (!encodedPath.startsWith('/')) {
                sb.append('/')
            }
            sb.append(encodedPath)
        }
        "mailto" -> {
            // Credentials are written only when a user is set. A password without a user is
            // dropped, and with user "u" and password "p" the block gives "u:p@", so the output
            // reads "mailto:u:p@" followed by the host.
            val auth = buildString {
                url.encodedUser?.let { user ->
                    append(user)
                    url.encodedPassword?.let { password ->
                        append(':')
                        append(password)
                    }
                    append("@")
                }
            }
            sb.append(":$auth")
            sb.append(url.host)
        }
        else -> {
            // The general case writes the authority, then the path, query and fragment, in that
            // order.
            sb.append("://")
            sb.append(url.authority)
            val encodedPath = url.encodedPath

            val encodedQuery = url.encodedParameters
            val trailingQuery = url.trailingQuery
            // A slash is added before a non-blank relative path so it cannot run into the host. A
            // blank path adds nothing.
            if (encodedPath.isNotBlank() && !encodedPath.startsWith("/")) {
                sb.append('/')
            }
            sb.append(encodedPath)
            // "?" is written when parameters exist or trailingQuery is set, so a URL flagged with
            // trailingQuery but no parameters ends in a bare "?".
            if (!encodedQuery.isEmpty() || trailingQuery) {
                sb.append("?")
            }
            // Each value becomes its own pair and a key with no values is written bare. Parameters
            // a -> [1, 2] and b -> [] give "a=1&a=2&b".
            encodedQuery
                .entries()
                .flatMap { (key, values) ->
                    if (values.isEmpty()) listOf(key to null) else values.map { key to it }
                }
                .joinTo(sb, "&") { (key, value) -> if (value == null) key else "$key=$value" }

            // The fragment is written only when non-empty, after the query, so an empty fragment
            // leaves no trailing "#".
            val fragment = url.encodedFragment
            if (fragment.isNotEmpty()) {
                sb.append('#')
                sb.append(url.encodedFragment)
            }
        }
    }
}
inline infix fun Int.eq(other: Int): Boolean = this == other

val URLBuilder.authority: String
    get() = buildString {
        // A password is written only when a user is also present, and the "@" closes the user
        // part.
        val userAndPassword = buildString {
            val user = encodedUser
            val password = encodedPassword

            if (user != null) {
                append(user)
                if (password != null) {
                    append(':')
                    append(password)
                }
                append("@")
            }
        }
        append(userAndPassword)
        append(host)
        val p = port
        // The port is shown only when it is set (non-zero) and differs from the protocol default.
        // With default 443, port 8080 gives "h:8080", while 443 or 0 gives just "h".
        if (p != 0 && p != protocol.defaultPort) {
            append(":")
            append(port.toString())
        }
    }

val URLBuilder.encodedPath: String
    get() {
        val segments = encodedPathSegments
        // This is the inverse of setEncodedPath. [] gives "", [""] gives "/", and ["", "a", "b"]
        // gives "/a/b" because the leading empty segment becomes the leading slash.
        return when {
            segments.isEmpty() -> ""
            segments.size == 1 -> {
                if (segments.first().isEmpty()) "/" else segments.first()
            }
            else -> segments.joinToString("/")
        }
    }

/**
 * Finds the compiled class that holds a member's JVM declaration, trying the cases in a fixed
 * order: interface properties, const package properties, companion fields, then package parts.
 * Returns null when none applies or a lookup finds nothing.
 */
fun toKotlinJvmBinaryClass(
    container: ProtoContainer,
    isProperty: Boolean,
    isField: Boolean,
    isConst: Boolean?,
    allowInterfaceOuterClass: Boolean,
    kotlinClassFinder: KotlinClassFinder,
    jvmMetadataVersion: JvmMetadataVersion
): KotlinJvmBinaryClass? {
    val source = container.source
    if (isProperty) {
        // Property callers must say whether the property is const. error throws
        // IllegalStateException, and after this check isConst is smart-cast to non-null.
        if (isConst == null) {
            error("isConst should not be null for property (container=$container)")
        }
        // Properties declared in an interface are looked up in its nested DefaultImpls class.
        if (container is ProtoContainer.Class && container.kind == ProtoBuf.Class.Kind.INTERFACE) {
            return kotlinClassFinder.findKotlinClass(
                container.classId.createNestedClassId(Name.identifier("DefaultImpls")),
                jvmMetadataVersion
            )
        }
        if (isConst && container is ProtoContainer.Package) {
            // The facade's internal name uses slashes. For example, "a/b/FooKt" becomes the
            // top-level ClassId for "a.b.FooKt".
            val facadeClassName = (source as? JvmPackagePartSource)?.facadeClassName
            if (facadeClassName != null) {
                return kotlinClassFinder.findKotlinClass(
                    ClassId.topLevel(FqName(facadeClassName.internalName.replace('/', '.'))),
                    jvmMetadataVersion
                )
            }
        }
    }
    // Companion fields are looked up on the outer class. Classes and enum classes always qualify;
    // interfaces and annotation classes qualify only when allowInterfaceOuterClass is true. Any
    // other outer kind falls through to the checks below.
    if (isField && container is ProtoContainer.Class && container.kind == ProtoBuf.Class.Kind.COMPANION_OBJECT) {
        val outerClass = container.outerClass
        if (outerClass != null) {
            val outerKind = outerClass.kind
            if (outerKind == ProtoBuf.Class.Kind.CLASS || outerKind == ProtoBuf.Class.Kind.ENUM_CLASS ||
                allowInterfaceOuterClass &&
                (outerKind == ProtoBuf.Class.Kind.INTERFACE || outerKind == ProtoBuf.Class.Kind.ANNOTATION_CLASS)
            ) {
                // Yields null when the outer class source is not a KotlinJvmBinarySourceElement,
                // and the function then returns immediately without trying the package case.
                return (outerClass.source as? KotlinJvmBinarySourceElement)?.binaryClass
            }
        }
    }
    // A binary class already known on the source is preferred, and the class finder is asked only
    // when none is known.
    if (container is ProtoContainer.Package && source is JvmPackagePartSource) {
        return source.knownJvmBinaryClass
            ?: kotlinClassFinder.findKotlinClass(source.classId, jvmMetadataVersion)
    }
    return null
}

/**
 * Adds every vararg element in order. Duplicates are kept, because this is a list.
 */
fun <E> persistentListOfAll(vararg elements: E): PersistentList<E> =
    persistentListOf<E>().addAll(elements.asList())

/**
 * Pairs are added in order through a builder, so for a duplicate key the later pair's value wins.
 */
fun <K, V> persistentMapOfPairs(vararg pairs: Pair<K, V>): PersistentMap<K, V> =
    persistentMapOf<K, V>().builder().apply { putAll(pairs) }.build()

/**
 * Collections go straight to addAll. Other iterables are added through a builder so the set is
 * built once rather than copied per element.
 */
fun <E> PersistentSet<E>.plusAll(elements: Iterable<E>): PersistentSet<E> =
    if (elements is Collection) addAll(elements)
    else builder().apply { addAll(elements) }.build()

@Composable
fun rememberDeviceReport(source: String?): DeviceReport {
    val context = LocalContext.current
    val isLargeScreen = LocalWindowSizeClass.current.isLargeScreen()
    // Keyed on context, source and screen size, so a change in any of them gets the report again
    // and sets its fields anew. Otherwise the same object is returned across recompositions.
    return remember(context, source, isLargeScreen) {
        // The report comes from the Hilt entry point bound to the application, and its fields are
        // set in place on the returned object.
        EntryPointAccessors.fromApplication(context, DeviceReportEntryPoint::class.java)
            .deviceReport()
            .apply {
                this.isLargeScreen = isLargeScreen
                this.source = source
                manufacturer = Build.MANUFACTURER
                model = Build.MODEL
                osVersion = Build.VERSION.RELEASE
            }
    }
}

fun URLBuilder.setEncodedPath(value: String) {
    // Inverse of the encodedPath getter. A blank value gives no segments, "/" gives [""], "/a/b"
    // gives ["", "a", "b"] and "a/" gives ["a", ""].
    val newSegments = if (value.isBlank()) {
        emptyList()
    } else if (value == "/") listOf("") else {
        value.split('/').toMutableList()
    }

    encodedPathSegments = newSegments
}

/**
 * Returns the receiver itself when it is already an ImmutableList. Otherwise it copies into a
 * persistent list.
 */
fun <E : Any> Iterable<E>.asPersistentList(): ImmutableList<E> =
    this as? ImmutableList<E> ?: toPersistentList()

/**
 * Reuses an existing persistent map and builds a builder's current contents. Any other map is
 * copied entry by entry.
 */
fun <K : Any, V : Any> Map<K, V>.asPersistentMap(): PersistentMap<K, V> =
    this as? PersistentMap<K, V>
        ?: (this as? PersistentMap.Builder<K, V>)?.build()
        ?: persistentMapOf<K, V>().builder().apply { putAll(this@asPersistentMap) }.build()

/**
 * Reuses an existing immutable set and builds a set builder. Otherwise elements are added to an
 * empty persistent set, with duplicates collapsed.
 */
fun <E : Any> Iterable<E>.asPersistentSet(): ImmutableSet<E> =
    this as? ImmutableSet<E>
        ?: (this as? PersistentSet.Builder<E>)?.build()
        ?: persistentSetOf<E>().plusAll(this)

/**
 * Collections are added in one addAll call. Other iterables go through a builder so elements are
 * appended without an intermediate copy per step.
 */
fun <E : Any> Iterable<E>.toPersistentList(): PersistentList<E> =
    this as? PersistentList<E>
        ?: (this as? PersistentList.Builder<E>)?.build()
        ?: if (this is Collection) persistentListOf<E>().addAll(this)
        else persistentListOf<E>().builder().apply { addAll(this@toPersistentList) }.build()

/**
 * The receiver is widened to Map so the persistent-type checks can be written, and a copy through
 * a builder is the fallback. A LinkedHashMap's iteration order is kept by putAll.
 */
fun <K : Any, V : Any> LinkedHashMap<K, V>.toPersistentMap(): PersistentMap<K, V> =
    (this as Map<K, V>) as? PersistentMap<K, V>
        ?: ((this as Map<K, V>) as? PersistentMap.Builder<K, V>)?.build()
        ?: persistentMapOf<K, V>().builder().apply { putAll(this@toPersistentMap) }.build()

/**
 * Same order of checks as asPersistentSet, but it requires a PersistentSet rather than any
 * ImmutableSet, so other immutable sets are copied.
 */
fun <E : Any> Iterable<E>.toPersistentSet(): PersistentSet<E> =
    this as? PersistentSet<E>
        ?: (this as? PersistentSet.Builder<E>)?.build()
        ?: persistentSetOf<E>().plusAll(this)

@Composable
fun <VM : ViewModel> createViewModel(
    modelClass: Class<VM>,
    viewModelStoreOwner: ViewModelStoreOwner,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras
): VM {
    val kClass = modelClass.kotlin
    // Factory choice in priority order: an explicit factory, then the owner's default factory when
    // it has one, else the provider built from the owner alone. The supplied extras are not passed
    // in that last case.
    val provider = if (factory != null) {
        ViewModelProvider.create(viewModelStoreOwner.viewModelStore, factory, extras)
    } else if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        ViewModelProvider.create(
            viewModelStoreOwner.viewModelStore,
            viewModelStoreOwner.defaultViewModelProviderFactory,
            extras
        )
    } else {
        ViewModelProvider.create(viewModelStoreOwner)
    }
    // A non-null key stores the ViewModel under that key, so two calls with different keys in the
    // same store get separate instances. Without a key, one instance per class is shared.
    return if (key != null) provider[key, kClass] else provider[kClass]
}
