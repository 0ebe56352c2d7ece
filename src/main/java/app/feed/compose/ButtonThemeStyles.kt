/*
 * Gathers several Compose and type-mapping helpers that share no state. Two composables read the
 * brand and theme locals to build styles: a paid badge for teasers, and a full-screen prompt style
 * picked by build channel. A cover-ad composable draws nothing and only relays visibility from a
 * web view bridge through an effect. A recursive mapper turns a reflection-level KotlinType into a
 * JVM type object and reports generic signatures through a callback. A navigation extension opens
 * a section route, and a modifier adds an animated placeholder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.dp
import app.brand.AluemediaNewspaper
import app.brand.HsNewspaper
import app.brand.InkIcon
import app.brand.IsNewspaper
import app.brand.MnNewspaper
import app.brand.NewspaperBase
import app.brand.PublicationBase
import app.brand.VisioNewspaper
import app.config.BuildChannel
import app.design.teaser.PaidData
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import app.nav3.NavigationActions
import app.navigation.destinations.SectionDestination
import com.ramcosta.composedestinations.navigation.navigate
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.ui.prompt.FullScreenPromptStyle
import ui.shimmer.ShimmerSpec
import ui.shimmer.ShimmerPlaceholder
import app.ui3.AnimatedPlaceholderModifier
import app.ui4.PaidIconStyle
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.isSuspendFunctionType
import kotlin.reflect.jvm.internal.impl.builtins.transformSuspendFunctionToRuntimeFunctionType
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmTypeFactoryImpl
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingConfigurationImpl
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingMode
import kotlin.reflect.jvm.internal.impl.load.kotlin.boxTypeIfNeeded
import kotlin.reflect.jvm.internal.impl.load.kotlin.mapBuiltInType
import kotlin.reflect.jvm.internal.impl.resolve.isInlineClass
import kotlin.reflect.jvm.internal.impl.types.IntersectionTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.SimpleClassicTypeSystemContext
import kotlin.reflect.jvm.internal.impl.types.computeExpandedTypeForInlineClass
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import kotlin.reflect.jvm.internal.impl.types.typeUtil.replaceArgumentsWithStarProjections
import kotlin.reflect.jvm.internal.impl.types.typeUtil.representativeUpperBound
import kotlin.reflect.jvm.internal.impl.utils.DO_NOTHING_3

/**
 * Emits no layout; its only work is the effect, which restarts when webViewBridge changes. A new
 * webViewState or onEvent passed later does not reach the running observation, because both are
 * captured when the effect launches.
 */
@Composable
fun CoverAdView(
    webViewState: WebViewState?,
    webViewBridge: InkWebViewBridge,
    onCoverAdVisibility: (Boolean) -> Unit,
    onEvent: (String, String) -> Unit = { _, _ -> },
) {
    // Holding the callback in updated state lets a recomposition with a new lambda take effect
    // inside the running observation without restarting it.
    val currentOnCoverAdVisibility = rememberUpdatedState(onCoverAdVisibility)
    LaunchedEffect(webViewBridge) {
        webViewBridge.observeCoverAd(webViewState, onEvent) { visible ->
            currentOnCoverAdVisibility.value(visible)
        }
    }
}

/**
 * Draws nothing when paidData is null; otherwise the brand picks the text style, icon colour, icon
 * size and caps flag, and a row shows whichever of icon and text are present.
 */
@Composable
fun PaidTeaser(
    paidData: PaidData?,
    modifier: Modifier,
    isDarkTheme: Boolean = false,
    isLarge: Boolean = false,
    color: Color? = null,
    isSecondaryTeaser: Boolean = false,
) {
    if (paidData == null) return

    // Each branch casts the colour and typography locals to that brand's subtypes, so a theme
    // whose locals don't match its brand throws ClassCastException here.
    val data = when (LocalAppTheme.current.brand) {
        is IsNewspaper -> {
            val colors = LocalInkColors.current as InkColors.IsColors
            val typo = LocalInkTypography.current as InkTypography.IsTypography
            // Secondary teasers change only the text colour; the icon keeps paidText at 16dp, with
            // caps.
            val textColor = if (isSecondaryTeaser) colors.paidTextSecondary else colors.paidText
            PaidIconStyle(typo.label.copy(color = textColor), colors.paidText, 16.dp, true)
        }
        is HsNewspaper -> {
            val colors = LocalInkColors.current as InkColors.HsColors
            val typo = LocalInkTypography.current as InkTypography.HsTypography
            // The text and icon share one colour, inverted in dark theme, at 24dp and without
            // caps.
            val textColor = if (isDarkTheme) colors.paidTextInverse else colors.paidText
            PaidIconStyle(typo.label.copy(color = textColor), textColor, 24.dp, false)
        }
        is AluemediaNewspaper -> {
            val colors = LocalInkColors.current as InkColors.AluemediaColors
            val typo = LocalInkTypography.current as InkTypography.AluemediaTypography
            // Plain paidText is used only when neither dark nor large; for isDarkTheme=false and
            // isLarge=true, the text gets paidTextInverse and the icon paidTextHighlighted, while
            // dark theme gives both paidTextInverse.
            val textColor = if (!isDarkTheme && !isLarge) colors.paidText else colors.paidTextInverse
            val iconColor = when {
                isDarkTheme -> colors.paidTextInverse
                isLarge -> colors.paidTextHighlighted
                else -> colors.paidText
            }
            PaidIconStyle(typo.label.copy(color = textColor), iconColor, 16.dp, true)
        }
        is MnNewspaper -> {
            val colors = LocalInkColors.current as InkColors.MnColors
            val typo = LocalInkTypography.current as InkTypography.MnTypography
            val textColor = if (isSecondaryTeaser) colors.paidTextSecondary else colors.paidText
            PaidIconStyle(typo.label.copy(color = textColor), colors.paidText, 16.dp, true)
        }
        is VisioNewspaper -> {
            val colors = LocalInkColors.current as InkColors.VisioColors
            val typo = LocalInkTypography.current as InkTypography.HsTypography
            // Same colour rule as the HsNewspaper branch: the text and icon share paidText, or
            // paidTextInverse in dark theme, at 24dp.
            val textColor = if (isDarkTheme) colors.paidTextInverse else colors.paidText
            PaidIconStyle(typo.label.copy(color = textColor), textColor, 24.dp, false)
        }
    }

    // Icon and text sit 4dp apart and are centred vertically; with only one of them present, the
    // spacing has no effect.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        paidData.icon?.let {
            InkIcon(
                it,
                Modifier.size(data.iconSize).testTag("testTag:design:component:teaser:paidIcon"),
                data.iconColor,
            )
        }

        paidData.text?.let {
            // Font padding is switched on only for this copy; the brand's own style stays
            // unchanged.
            val textStyle = data.descriptionTextStyle.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = true)
            )
            // Kotlin's uppercase() ignores the device locale, so caps come out the same in every
            // language setting.
            Text(
                text = if (data.forceCaps) it.uppercase() else it,
                modifier = Modifier.testTag("testTag:design:component:teaser:paidText"),
                color = data.descriptionTextStyle.color,
                style = textStyle,
            )
        }
    }
}

/**
 * Despite its name, colors is the build channel; each branch reads matching typography and colour
 * subtypes, and a mismatch throws on the cast.
 */
@Composable
fun createTeaserStyle(colors: BuildChannel): FullScreenPromptStyle {
    return when (colors) {
        is PublicationBase -> {
            val typography = LocalInkTypography.current as InkTypography.IsTypography
            val coloPalette = LocalInkColors.current as InkColors.IsColors
            // PublicationBase uses the link style for the third slot, false for the flag, null for
            // both optional colours and 1.0f for the last value.
            FullScreenPromptStyle(
                typography.headline.copy(color = coloPalette.primaryText),
                typography.body.copy(color = coloPalette.primaryText),
                typography.link.copy(color = coloPalette.primaryText),
                false,
                coloPalette.primaryText,
                coloPalette.border,
                null,
                null,
                1.0f,
            )
        }
        is NewspaperBase -> {
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            val coloPalette = LocalInkColors.current as InkColors.HsColors
            // NewspaperBase differs from PublicationBase in filling the two nullable slots with
            // primaryText and passing 0.6f as the last value.
            FullScreenPromptStyle(
                typography.headline.copy(color = coloPalette.primaryText),
                typography.body.copy(color = coloPalette.primaryText),
                typography.link.copy(color = coloPalette.primaryText),
                false,
                coloPalette.primaryText,
                coloPalette.border,
                coloPalette.primaryText,
                coloPalette.primaryText,
                0.6f,
            )
        }
        is AluemediaNewspaper -> {
            val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
            val coloPalette = LocalInkColors.current as InkColors.AluemediaColors
            // AluemediaNewspaper puts the body style in the third slot where the others use link,
            // and passes true for the flag.
            FullScreenPromptStyle(
                typography.headline.copy(color = coloPalette.primaryText),
                typography.body.copy(color = coloPalette.primaryText),
                typography.body.copy(color = coloPalette.primaryText),
                true,
                coloPalette.primaryText,
                coloPalette.border,
                null,
                null,
                1.0f,
            )
        }
    }
}

/**
 * Each branch either returns a type directly or recurses on a simpler KotlinType. writeGenericType
 * is called only for built-in and class types, with the mapped JVM type, before that type is
 * returned.
 */
fun mapTypeDefault(
    kotlinType: KotlinType,
    mode: TypeMappingMode,
    writeGenericType: (KotlinType, Any, TypeMappingMode) -> Unit,
): Any {
    val typeMappingConfiguration = TypeMappingConfigurationImpl
    if (kotlinType.isSuspendFunctionType) {
        // A suspend function type is first rewritten to its runtime function type, then the result
        // is mapped from the top.
        return mapTypeDefault(transformSuspendFunctionToRuntimeFunctionType(kotlinType), mode, writeGenericType)
    }

    // Built-in types return at once; with needPrimitiveBoxing set, a primitive such as Int maps to
    // its boxed class instead of the primitive.
    SimpleClassicTypeSystemContext.mapBuiltInType(kotlinType, JvmTypeFactoryImpl, mode)?.let { builtInType ->
        val jvmType = JvmTypeFactoryImpl.boxTypeIfNeeded(builtInType, mode.needPrimitiveBoxing)
        writeGenericType(kotlinType, jvmType, mode)
        return jvmType
    }

    val constructor = kotlinType.constructor
    // An intersection type maps through its alternative type, with arguments replaced by star
    // projections; a constructor without one fails with AssertionError.
    if (constructor is IntersectionTypeConstructor) {
        val intersectionType = constructor.alternativeType
            ?: throw AssertionError(
                "There should be no intersection type in existing descriptors, but found: " +
                    constructor.supertypes.joinToString()
            )
        return mapTypeDefault(intersectionType.replaceArgumentsWithStarProjections(), mode, writeGenericType)
    }

    val descriptor = constructor.declarationDescriptor
        ?: throw UnsupportedOperationException("no descriptor for type constructor of $kotlinType")

    return when {
        // An unresolved type maps to the placeholder object type error/NonExistentClass, and the
        // configuration is told of the error type.
        ErrorUtils.isError(descriptor) -> {
            val jvmType = JvmTypeFactoryImpl.createObjectType("error/NonExistentClass")
            typeMappingConfiguration.processErrorType(kotlinType, descriptor as ClassDescriptor)
            jvmType
        }

        // Arrays must have exactly one type argument, and the element is mapped under the
        // projection's argument mode. An in-projected element becomes Object, so Array<in String>
        // yields "[" plus the Object type's string form.
        descriptor is ClassDescriptor && KotlinBuiltIns.isArray(kotlinType) -> {
            if (kotlinType.arguments.size != 1) {
                throw UnsupportedOperationException("arrays must have one type argument")
            }
            val memberProjection = kotlinType.arguments[0]
            val memberType = memberProjection.type
            val arrayElementType = if (memberProjection.projectionKind == Variance.IN_VARIANCE) {
                JvmTypeFactoryImpl.createObjectType("java/lang/Object")
            } else {
                mapTypeDefault(
                    memberType,
                    mode.toGenericArgumentMode(memberProjection.projectionKind),
                    writeGenericType
                )
            }
            JvmTypeFactoryImpl.createFromString("[" + JvmTypeFactoryImpl.toString(arrayElementType as JvmType))
        }

        descriptor is ClassDescriptor -> {
            // An inline class is replaced by its expanded type unless the mode asks for wrapping;
            // a null expansion falls through and maps the class as an ordinary one.
            if (descriptor.isInlineClass() && !mode.needInlineClassWrapping) {
                val expandedType =
                    SimpleClassicTypeSystemContext.computeExpandedTypeForInlineClass(kotlinType) as KotlinType?
                if (expandedType != null) {
                    return mapTypeDefault(expandedType, mode.wrapInlineClassesMode(), writeGenericType)
                }
            }

            // KClass in an annotation parameter maps to java.lang.Class; other classes use a
            // predefined type for the original descriptor if one exists.
            val jvmType = if (mode.isForAnnotationParameter && KotlinBuiltIns.isKClass(descriptor)) {
                JvmTypeFactoryImpl.javaLangClassType
            } else {
                typeMappingConfiguration.getPredefinedTypeForClass(descriptor.original) ?: run {
                    // Enum entries are referred to by their enum class
                    val enumClassIfEnumEntry = if (descriptor.kind == ClassKind.ENUM_ENTRY) {
                        descriptor.containingDeclaration as ClassDescriptor
                    } else {
                        descriptor
                    }
                    JvmTypeFactoryImpl.createObjectType(
                        getJvmClassName(enumClassIfEnumEntry.original, typeMappingConfiguration)
                    )
                }
            }
            writeGenericType(kotlinType, jvmType, mode)
            jvmType
        }

        descriptor is TypeParameterDescriptor -> {
            // A type parameter maps as its representative upper bound, made nullable when the use
            // is marked nullable, so T : Number? maps like Number. DO_NOTHING_3 keeps the
            // recursion from writing a generic signature for the bound.
            val upperBound = descriptor.representativeUpperBound
            mapTypeDefault(
                if (kotlinType.isMarkedNullable) TypeUtils.makeNullableAsSpecified(upperBound, true) else upperBound,
                mode,
                DO_NOTHING_3
            )
        }

        // Aliases are expanded only when the mode maps them; otherwise an alias falls to the
        // unknown-type exception.
        descriptor is TypeAliasDescriptor && mode.mapTypeAliases ->
            mapTypeDefault(descriptor.expandedType, mode, writeGenericType)

        else -> throw UnsupportedOperationException("Unknown type $kotlinType")
    }
}

fun NavigationActions.openSection(
    pageUrl: String? = null,
    pageName: String? = null,
    childMenu: String? = null,
) {
    // All three values are optional and go straight into the destination's route builder.
    val route = SectionDestination.buildRoute(pageUrl, pageName, childMenu)
    navController.navigate(route) {
        // Single-top keeps the back stack from gaining a second copy when the same route is
        // already on top.
        launchSingleTop = true
    }
}

/**
 * Appends the animated placeholder after any modifiers already in the chain, passing the shimmer's
 * start and end values along with the given spec, colour and shape; spec may be null.
 */
fun Modifier.placeholder(color: Color, shape: Shape, spec: ShimmerSpec?): Modifier =
    this
        .then(
            AnimatedPlaceholderModifier(
                ShimmerPlaceholder.Start,
                ShimmerPlaceholder.End,
                spec,
                color,
                shape
            )
        )
