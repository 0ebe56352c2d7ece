/*
 * Collects unrelated helpers behind one object of static functions. Three composable functions, a
 * fullscreen ad host, an illustrated message screen and a set of web-view effects, each open a
 * restart group, fold per-parameter change bits into a dirty mask, skip when nothing changed,
 * cache their callbacks in remembered slots keyed on those bits and register a restarter on the
 * way out. The rest are utilities: building a Bundle from pairs, turning Java classes and
 * annotation instances into class literals and visitor calls, deriving SharedContext instances,
 * decoding and encoding text over chunked byte buffers, and walking modifier node trees to read or
 * announce focus state. The functions share no state; each works only on its arguments and the
 * composer or node it is given.
 */
package app.feed.compose

import admodel.FullscreenAdData
import adview.AdViewState
import adview.FullscreenAdViewFactory
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import annotations.Annotations
import binary.KotlinBinaryClass
import binary.ReflectConstants
import builtins.BuiltinNames
import bundles.BundleApi21
import callbacks.BoundCallback
import charsets.CharsetCodec
import collection.MutableVector
import common.DefaultAction
import common.TestTags
import composable.ComposableLambda
import composable.ComposableLambdas
import coroutines.CancellableContinuation
import declarations.Declaration
import deferred.DeferredComputation
import effects.DefaultHandler
import effects.ViewReleaser
import finder.KotlinClassFinder
import fullscreen.AdViewCreator
import fullscreen.FullscreenAdRestarter
import fullscreen.OverlayDrawer
import fullscreen.TouchHandler
import fullscreen.VisibilityCallback
import fullscreen.VisibilityEffect
import graphics.Shapes
import groups.GroupOutlines
import http.ValuesBuilder
import image.Images
import insets.InsetModifiers
import iobuffers.ChunkBuffer
import iobuffers.UnsafeBuffers
import java.io.Serializable
import java.nio.CharBuffer
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import javamodel.TypeParameterOwner
import jvmtypes.JvmPrimitiveType
import layout.ContainerLocals
import layout.Materializers
import layouts.Arrangements
import layouts.BoxPolicies
import layouts.ColumnPolicies
import layouts.ColumnScopeImpl
import literals.ClassLiteralValue
import mapping.JavaToKotlinMapping
import material.IconButtons
import material.Texts
import message.CloseIconContent
import message.MessageRestarter
import metadata.MetadataVersion
import modifiers.ModifierExtensions
import names.ClassId
import descriptors.classid.FqName
import descriptors.classid.Name
import navsupport.Navigators
import node.DelegatableNodes
import node.DelegatingNode
import node.NodeOps
import node.TailNode
import node.ValueRef
import outline.LayoutOutlines
import palette.ThemeColors
import platform.AndroidComposeView
import platform.CompositionLocals
import pointer.PointerInputs
import reflection.classId
import resolution.ScopedResolver
import resolution.SharedContext
import resolvers.ResolverComponents
import resolvers.TypeParameterResolver
import resources.Painters
import restart.ComposableRestarter
import runtime.Applier
import app.dispatch4.Composer
import runtime.ComposerImpl
import runtime.RuntimeHelpers
import runtime.SkippableUpdater
import state.StateCollectors
import streams.BytePacketBuilder
import streams.ByteReadPacket
import streams.Input
import strings.StringResources
import support.ByteBufferSupport
import support.ScrollSupport
import textlayout.TextMeasurer
import theme.ColorLocals
import theme.TypographyLocals
import ui.Alignments
import ui.EmptyModifier
import ui.Modifier
import ui.ModifierNode
import viewinterop.AndroidViews
import visitors.AnnotationArgumentVisitor
import web.WebViewBridge
import app.solratix.WebViewState
import webeffects.BridgeMessageEffect
import webeffects.WebStateEffect
import webnav.WebNavigator

object ComposeUtils {

    /**
     * Hosts a fullscreen ad view. When there is no [ad], [onResult] is called with null
     * and nothing is shown.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun FullscreenAd(
        ad: FullscreenAdData?,
        fullscreenAdViewFactory: FullscreenAdViewFactory,
        visible: Boolean,
        modifier: Modifier,
        onResult: (Any?) -> Unit,
        composer: ComposerImpl,
        changed: Int,
    ) {
        // The restart group opened here must be closed by endRestartGroup on every path, including
        // the early return for a null ad, or the composer's group stack is left unbalanced.
        composer.startRestartGroup(-1188395834)
        // Each parameter owns a 3-bit slot in changed and dirty: ad uses bits 1 to 3, the factory
        // bits 4 to 6, visible bits 7 to 9 and so on. A slot the caller left at 0 is filled by
        // asking the composer, with the slot's low bit meaning the same value and the next bit a
        // different one. Example: a new ad makes dirty include 4, an unchanged one makes it
        // include 2.
        var dirty = if ((changed and 6) == 0) (if (composer.changed(ad)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(fullscreenAdViewFactory)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changed(visible)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onResult)) 16384 else 8192)
        }
        // 0x2493 keeps bit 0 and the low bit of each of the five slots; 9362 means bit 0 is clear
        // and every slot reports the same value. If the factory changed, dirty has 32 instead of
        // 16, bit 4 is clear, the test fails and the body runs again even while skipping is
        // allowed.
        if ((dirty and 0x2493) == 9362 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceableGroup(1818987665)
            composer.end(false)
            // With no ad there is nothing to host: the caller hears null through onResult, no view
            // or effect is set up, and a restarter is still registered so a later recomposition
            // can pick up a non-null ad.
            if (ad == null) {
                onResult(null)
                composer.endRestartGroup()?.block =
                    FullscreenAdRestarter(ad, fullscreenAdViewFactory, visible, modifier, onResult, changed, 0)
                return
            }

            // Text measurer keyed on font resolver, density, layout direction and cache size.
            composer.startReplaceableGroup(1538166871)
            // The four keys are compared on every pass; a change to any of them rebuilds the
            // TextMeasurer used by the overlay drawer.
            val keys = arrayOfNulls<Any>(4)
            val fontFamilyResolver = composer.consume(CompositionLocals.LocalFontFamilyResolver)
            keys[0] = fontFamilyResolver
            val density = composer.consume(CompositionLocals.LocalDensity)
            keys[1] = density
            val layoutDirection = composer.consume(CompositionLocals.LocalLayoutDirection)
            keys[2] = layoutDirection
            // The constant 8 is both the fourth key and the last TextMeasurer argument, so every
            // constructor argument takes part in the comparison.
            keys[3] = 8
            composer.startReplaceableGroup(-568225417)
            var keysChanged = false
            // The loop joins the results with a non-short-circuit or, so all four changed calls
            // run on every pass and each key's stored value stays current.
            for (index in 0 until 4) {
                keysChanged = keysChanged or composer.changed(keys[index])
            }
            var measurerSlot = composer.rememberedValue()
            val empty = Composer.Empty
            // The remembered-value pattern used throughout: Composer.Empty in the slot means first
            // composition, so the object is built; later it is rebuilt only when a key changed.
            // Example: after a density change, keysChanged is true and a new TextMeasurer replaces
            // the cached one.
            if (keysChanged || measurerSlot === empty) {
                measurerSlot = TextMeasurer(fontFamilyResolver, density, layoutDirection, 8)
                composer.updateRememberedValue(measurerSlot)
            }
            composer.end(false)
            val textMeasurer = measurerSlot as TextMeasurer
            composer.end(false)

            val overlayColor = ThemeColors.contentColor(composer.consume(ColorLocals.LocalAppColors))
            val container = composer.consume(ContainerLocals.LocalContainer)

            composer.startReplaceableGroup(1825345032)
            var refSlot = composer.rememberedValue()
            // The ValueRef is built once and never replaced, so the same holder reaches the
            // visibility callback, touch handler, view creator and releaser across recompositions;
            // currentView below is read from it.
            if (refSlot === empty) {
                refSlot = ValueRef()
                composer.updateRememberedValue(refSlot)
            }
            val viewRef = refSlot as ValueRef
            composer.end(false)

            composer.startReplaceableGroup(1825346655)
            val adChanged = composer.changed(ad)
            var stateSlot = composer.rememberedValue()
            // The ad view state is rebuilt whenever ad changes; ad is known to be non-null here
            // because the null case returned above.
            if (adChanged || stateSlot === empty) {
                stateSlot = AdViewState(ad.content, ad.options)
                composer.updateRememberedValue(stateSlot)
            }
            val adViewState = stateSlot as AdViewState
            composer.end(false)

            composer.startReplaceableGroup(1825349545)
            val refChanged = composer.changedInstance(viewRef)
            // factoryDirty equal to 32 means the factory slot reported a different value; the same
            // test feeds the visibility, creator and release keys below.
            val factoryDirty = dirty and 0x70
            // The visibility callback is rebuilt when the ref instance, the factory or visible
            // changed. Example: visible flips from true to false, the visible slot reads 256, and
            // a new VisibilityCallback captures false.
            val visibilityKeysChanged = refChanged or (factoryDirty == 32) or ((dirty and 0x380) == 256)
            var visibilitySlot = composer.rememberedValue()
            if (visibilityKeysChanged || visibilitySlot === empty) {
                visibilitySlot = VisibilityCallback(viewRef, fullscreenAdViewFactory, visible)
                composer.updateRememberedValue(visibilitySlot)
            }
            val onVisibilityChange = visibilitySlot as (Any?) -> Unit
            composer.end(false)

            composer.startReplaceableGroup(1825357516)
            val startKeyChanged = composer.changed(onVisibilityChange)
            var startSlot = composer.rememberedValue()
            if (startKeyChanged || startSlot === empty) {
                // The start and stop actions wrap the same onVisibilityChange with different first
                // arguments; both are rebuilt only when that callback instance changes.
                startSlot = BoundCallback(8, onVisibilityChange)
                composer.updateRememberedValue(startSlot)
            }
            val onStartAction = startSlot as () -> Unit
            composer.end(false)

            composer.startReplaceableGroup(1825355851)
            val stopKeyChanged = composer.changed(onVisibilityChange)
            var stopSlot = composer.rememberedValue()
            if (stopKeyChanged || stopSlot === empty) {
                stopSlot = BoundCallback(9, onVisibilityChange)
                composer.updateRememberedValue(stopSlot)
            }
            val onStopAction = stopSlot as () -> Unit
            composer.end(false)
            // The start and stop actions are handed to the lifecycle observer together, so both
            // must already be resolved from their slots before this call.
            LifecycleEffects.observe(onStartAction, onStopAction, null, null, composer, 0, 12)

            // The view is read at composition time; when the view held by the ref changes and a
            // recomposition follows, the new value reaches the effect below as a key.
            val currentView = viewRef.value
            composer.startReplaceableGroup(1825361271)
            val effectKeyChanged = composer.changed(onVisibilityChange)
            var effectSlot = composer.rememberedValue()
            if (effectKeyChanged || effectSlot === empty) {
                effectSlot = VisibilityEffect(onVisibilityChange, null)
                composer.updateRememberedValue(effectSlot)
            }
            val visibilityEffect = effectSlot as Function2<Any?, Any?, Any?>
            composer.end(false)
            // The visibility effect receives visible, the factory and the current view as its
            // keys, so a change to any one of them reaches the effect.
            RuntimeHelpers.launchedEffectWithKeys(visible, fullscreenAdViewFactory, currentView, visibilityEffect, composer)

            // Touch input is attached through a pointerInput keyed on Unit, so the TouchHandler
            // and the viewRef it holds are fixed for the life of the modifier.
            val touchModifier = modifier.then(
                PointerInputs.pointerInput(EmptyModifier.INSTANCE, Unit, TouchHandler(viewRef, null)),
            )
            composer.startReplaceableGroup(1825367172)
            // The overlay drawer is rebuilt when the ad, the measurer or the overlay color
            // changes, keeping the drawn text in step with theme and density.
            val drawKeysChanged = composer.changed(ad) or composer.changed(textMeasurer) or composer.changed(overlayColor)
            var drawSlot = composer.rememberedValue()
            if (drawKeysChanged || drawSlot === empty) {
                drawSlot = OverlayDrawer(ad, textMeasurer, overlayColor)
                composer.updateRememberedValue(drawSlot)
            }
            val onDraw = drawSlot as (Any?) -> Unit
            composer.end(false)
            val drawModifier = androidx.compose.ui.draw.a_2.b(touchModifier, onDraw)

            composer.startReplaceableGroup(1825385939)
            // The view creator captures the factory, state, onResult, ad, container and ref, so a
            // change to any of them yields a new creator; (dirty and 0xe000) equal to 16384 is the
            // onResult slot reporting a different lambda.
            val creatorKeysChanged = (factoryDirty == 32) or composer.changedInstance(adViewState) or
                ((dirty and 0xe000) == 16384) or composer.changed(ad) or composer.changed(container) or
                composer.changedInstance(viewRef)
            var creatorSlot = composer.rememberedValue()
            if (creatorKeysChanged || creatorSlot === empty) {
                val creator = AdViewCreator(fullscreenAdViewFactory, adViewState, onResult, ad, container, viewRef)
                composer.updateRememberedValue(creator)
                creatorSlot = creator
            }
            val viewFactory = creatorSlot as (Any?) -> Any?
            composer.end(false)

            composer.startReplaceableGroup(1825401931)
            val factoryChanged = factoryDirty == 32
            // The releaser is keyed on the same ref, factory and state that the creator uses, so
            // the view is created and released against matching objects.
            val releaseKeysChanged = composer.changedInstance(viewRef) or factoryChanged or composer.changedInstance(adViewState)
            var releaseSlot = composer.rememberedValue()
            if (releaseKeysChanged || releaseSlot === empty) {
                releaseSlot = ViewReleaser(fullscreenAdViewFactory, viewRef, adViewState, 15)
                composer.updateRememberedValue(releaseSlot)
            }
            val onRelease = releaseSlot as (Any?) -> Unit
            composer.end(false)
            // The hosted view is built by the remembered creator, drawn through the touch and
            // overlay modifiers and released by the remembered releaser.
            AndroidViews.androidView(viewFactory, drawModifier, null, onRelease, null, composer, 0, 20)
        }
        // Registers this function with its original arguments and changed bits so the composer can
        // rerun it when its state is invalidated.
        composer.endRestartGroup()?.block =
            FullscreenAdRestarter(ad, fullscreenAdViewFactory, visible, modifier, onResult, changed, 1)
    }

    /**
     * Full-size screen with an image and an optional close button in the upper half,
     * and a scrollable column with [title], [text] and [content] in the lower half.
     */
    @JvmStatic
    fun IllustratedMessage(
        title: String,
        text: String,
        imageRes: Int,
        modifier: Modifier,
        onClose: (() -> Unit)?,
        content: ComposableLambda,
        composer: ComposerImpl,
        changed: Int,
    ) {
        composer.startRestartGroup(557262457)
        // Same slot scheme as FullscreenAd, with a sixth slot at bits 16 to 18 for content.
        var dirty = if ((changed and 6) == 0) (if (composer.changed(title)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(text)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changed(imageRes)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onClose)) 16384 else 8192)
        }
        if ((changed and 0x30000) == 0) {
            dirty = dirty or (if (composer.changedInstance(content)) 131072 else 65536)
        }
        // 0x12493 adds the content slot's low bit; 74898 means bit 0 is clear and all six slots
        // report the same value. A new title gives slot 0 the value 4, bit 1 is clear and the
        // screen is recomposed.
        if ((dirty and 0x12493) == 74898 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Text styles come from the app typography local, so a theme change reaches the title
            // and body texts.
            val styles = MessageTextStyles.create(composer.consume(TypographyLocals.LocalAppTypography).typography, composer)
            val scrollState = ScrollSupport.rememberScrollState(composer)
            // The root fills its space, paints the theme background in a rectangle and then
            // applies insets, in that order.
            val rootModifier = InsetModifiers.applyInsets(
                androidx.compose.foundation.a_2.b(
                    modifier.then(androidx.compose.foundation.layout.d_2.c),
                    ThemeColors.backgroundColor(composer.consume(ColorLocals.LocalAppColors)),
                    Shapes.rectangle,
                ),
            )

            // Root box
            composer.startReplaceableGroup(733328855)
            val topStart = Alignments.topStart
            val rootPolicy = BoxPolicies.rememberBoxPolicy(topStart, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val rootHash = composer.compoundKeyHash
            val rootLocals = composer.currentCompositionLocalMap
            val constructor = NodeOps.constructor
            val rootContent = Materializers.materializerOf(rootModifier)
            // The applier is checked once; every node emitted below reuses this result and reports
            // an invalid applier before starting its node.
            val hasApplier = composer.applier is Applier<*>
            if (!hasApplier) {
                RuntimeHelpers.invalidApplier()
            }
            // Emitting a layout node: on first composition a node is created from the shared
            // constructor, otherwise the existing one is reused; its measure policy and
            // composition locals are then set through updaters. The upper box, lower box and
            // column repeat these steps.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeOps.setMeasurePolicy
            RuntimeHelpers.setUpdater(setMeasurePolicy, composer, rootPolicy)
            val setCompositionLocals = NodeOps.setCompositionLocals
            RuntimeHelpers.setUpdater(setCompositionLocals, composer, rootLocals)
            val setCompositeKeyHash = NodeOps.setCompositeKeyHash
            // The composite key hash is written when the node is new or the remembered hash
            // differs. Example: on first composition inserting is true and the hash is always set;
            // later an equal hash skips the write.
            if (composer.inserting || composer.rememberedValue() != rootHash) {
                LayoutOutlines.updateCompositeKeyHash(rootHash, composer, rootHash, setCompositeKeyHash)
            }
            // The materialized modifier content is applied to the node before its children are
            // composed.
            LayoutOutlines.invokeMaterialized(0, rootContent, SkippableUpdater(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val base = EmptyModifier.INSTANCE
            // The upper box sits at the top start of the root box scope; both boxes and the column
            // share this scope and the empty base modifier.
            val upperHalf = androidx.compose.foundation.layout.d_2.c(boxScope.a(base, topStart), 0.5f)
            val fill = androidx.compose.foundation.layout.d_2.b
            val upperModifier = upperHalf.then(fill)

            // Upper half: image and close button
            composer.startReplaceableGroup(733328855)
            val upperPolicy = BoxPolicies.rememberBoxPolicy(topStart, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val upperHash = composer.compoundKeyHash
            val upperLocals = composer.currentCompositionLocalMap
            val upperContent = Materializers.materializerOf(upperModifier)
            if (!hasApplier) {
                RuntimeHelpers.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.setUpdater(setMeasurePolicy, composer, upperPolicy)
            RuntimeHelpers.setUpdater(setCompositionLocals, composer, upperLocals)
            if (composer.inserting || composer.rememberedValue() != upperHash) {
                LayoutOutlines.updateCompositeKeyHash(upperHash, composer, upperHash, setCompositeKeyHash)
            }
            LayoutOutlines.invokeMaterialized(0, upperContent, SkippableUpdater(composer), composer, 2058660585)
            // The painter is loaded from imageRes on each composition, so a new resource id shows
            // a new image without other state.
            val painter = Painters.painterResource(imageRes, composer)
            val description = StringResources.stringResource(2131886244, composer)
            val imageModifier = androidx.compose.foundation.layout.d_2.j(base, 236f)
            val center = Alignments.center
            Images.image(painter, description, boxScope.a(imageModifier, center), null, null, 0.0f, null, composer, 0, 120)
            composer.startReplaceableGroup(751720060)
            // Without onClose no button is emitted; the surrounding replaceable group lets the
            // button come and go between compositions.
            if (onClose != null) {
                IconButtons.iconButton(
                    onClose,
                    ModifierExtensions.withTag(
                        ModifierExtensions.applyComposed(
                            composer,
                            androidx.compose.foundation.layout.a_2.j(boxScope.a(base, topStart), 8f),
                        ),
                        TestTags.closeButton,
                    ),
                    false,
                    null,
                    null,
                    ComposableLambdas.rememberLambda(composer, -1858988075, CloseIconContent(styles, 0)),
                    composer,
                    196608,
                    28,
                )
            }
            // Closes the node and groups opened for the upper box, leaving the root box open for
            // the lower half.
            LayoutOutlines.endNodeGroups(composer, false, false, true, false)
            composer.end(false)

            // Lower half: scrollable title, text and content
            val lowerModifier = ScrollSupport.verticalScroll(
                androidx.compose.foundation.layout.a_2.l(
                    androidx.compose.foundation.layout.d_2.c(boxScope.a(base, Alignments.bottomCenter), 0.5f).then(fill),
                    40f,
                    0.0f,
                    2,
                ),
                scrollState,
                false,
                14,
            )
            composer.startReplaceableGroup(733328855)
            // The lower box centers its children, while the root and upper boxes use top start.
            val lowerPolicy = BoxPolicies.rememberBoxPolicy(center, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val lowerHash = composer.compoundKeyHash
            val lowerLocals = composer.currentCompositionLocalMap
            val lowerContent = Materializers.materializerOf(lowerModifier)
            if (!hasApplier) {
                RuntimeHelpers.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.setUpdater(setMeasurePolicy, composer, lowerPolicy)
            RuntimeHelpers.setUpdater(setCompositionLocals, composer, lowerLocals)
            if (composer.inserting || composer.rememberedValue() != lowerHash) {
                LayoutOutlines.updateCompositeKeyHash(lowerHash, composer, lowerHash, setCompositeKeyHash)
            }
            LayoutOutlines.invokeMaterialized(0, lowerContent, SkippableUpdater(composer), composer, 2058660585)
            // The column stacks from the top, aligned to start, and takes no modifier of its own
            // since scrolling is applied on the lower box.
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = ColumnPolicies.columnPolicy(Arrangements.top, Alignments.start, composer)
            composer.startReplaceableGroup(-1323940314)
            val columnHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnContent = Materializers.materializerOf(base)
            if (!hasApplier) {
                RuntimeHelpers.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.setUpdater(setMeasurePolicy, composer, columnPolicy)
            RuntimeHelpers.setUpdater(setCompositionLocals, composer, columnLocals)
            if (composer.inserting || composer.rememberedValue() != columnHash) {
                LayoutOutlines.updateCompositeKeyHash(columnHash, composer, columnHash, setCompositeKeyHash)
            }
            LayoutOutlines.invokeMaterialized(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
            val columnScope = ColumnScopeImpl.INSTANCE
            // The title's own slot bits pass straight through as the text's first slot; or 0x30
            // sets the second slot for the modifier argument.
            Texts.text(
                title, androidx.compose.foundation.layout.a_2.n(base, 0.0f, 32f, 0.0f, 16f, 5), 0L, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, styles.title, composer, (dirty and 0xe) or 0x30, 0, 65532,
            )
            // Shifting dirty right by 3 moves the text slot into the first position. Example: a
            // changed text gives dirty 32, 32 shr 3 is 4, which the callee reads as a different
            // first argument.
            Texts.text(
                text, androidx.compose.foundation.layout.a_2.n(base, 0.0f, 0.0f, 8f, 0.0f, 11), 0L, 0L, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, null, styles.body, composer, ((dirty shr 3) and 0xe) or 0x30, 0, 65532,
            )
            // Shifting by 12 moves content's slot from bits 16 to 18 down to bits 4 to 6, the
            // lambda's second slot after the column scope; 6 fills the scope's slot.
            content.invoke(columnScope, composer, ((dirty shr 12) and 0x70) or 6)
            composer.end(false)
            // The closing calls run in reverse of opening: the column first, then the lower box,
            // then the root box.
            LayoutOutlines.endNodeGroups(composer, true, false, false, false)
            LayoutOutlines.endNodeGroups(composer, true, false, false, false)
            GroupOutlines.endGroups(composer, true, false, false)
        }
        // Registers the same arguments for a later rerun; on the skip path this is the only work
        // besides skipping.
        composer.endRestartGroup()?.block = MessageRestarter(title, text, imageRes, modifier, onClose, content, changed, 0)
    }

    /**
     * Runs the effects that connect [webViewBridge] and [webviewState] with the given callbacks.
     * Bits 4, 8 and 16 of [defaults] mark [navigator], [onReady] and [onMessage] as not passed.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun WebViewEffects(
        webviewState: WebViewState,
        webViewBridge: WebViewBridge,
        navigator: WebNavigator?,
        onReady: (() -> Unit)?,
        onMessage: Function2<Any?, Any?, Any?>?,
        composer: ComposerImpl,
        changed: Int,
        defaults: Int,
    ) {
        composer.startRestartGroup(-963549958)
        // Same slot scheme as the other composables; defaults marks optional parameters the caller
        // did not pass, as the doc comment states.
        var dirty = if ((changed and 6) == 0) (if (composer.changed(webviewState)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(webViewBridge)) 32 else 16)
        }
        var currentNavigator = navigator
        if ((changed and 0x180) == 0) {
            // When the navigator is defaulted its passed value is not compared and the slot reads
            // as same (128); the real navigator is resolved in the defaults block below.
            dirty = dirty or (if ((defaults and 4) == 0 && composer.changed(navigator)) 256 else 128)
        }
        val readyDefault = defaults and 8
        var currentOnReady = onReady
        // A defaulted onReady sets both bits of its slot (0xc00) without asking the composer,
        // since the value used is chosen here, not by the caller.
        if (readyDefault != 0) {
            dirty = dirty or 0xc00
        } else if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.changedInstance(onReady)) 2048 else 1024)
        }
        val messageDefault = defaults and 0x10
        var currentOnMessage = onMessage
        if (messageDefault != 0) {
            // Like onReady, a defaulted onMessage fills its slot with 0x6000 and skips the
            // instance comparison.
            dirty = dirty or 0x6000
        } else if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onMessage)) 16384 else 8192)
        }
        // The skip test covers five slots; defaulted callbacks always pass their part because both
        // slot bits are set.
        if ((dirty and 0x2493) == 9362 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Defaults are resolved between startDefaults and endDefaults so the remembered
            // navigator has a stable place in the slot table.
            composer.startDefaults()
            // When bit 0 of changed is set and the stored defaults are still valid, the defaults
            // group is skipped and the defaulted callbacks are not rebuilt; the navigator slot is
            // still cleared.
            if ((changed and 1) != 0 && !composer.defaultsInvalid) {
                composer.skipToGroupEnd()
                if ((defaults and 4) != 0) {
                    dirty = dirty and 0x380.inv()
                }
            } else {
                if ((defaults and 4) != 0) {
                    // The navigator is remembered rather than newly made, and clearing its slot
                    // forces a runtime comparison later. Example: dirty 128 becomes 0 in bits 7 to
                    // 9.
                    currentNavigator = Navigators.rememberNavigator(composer)
                    dirty = dirty and 0x380.inv()
                }
                if (readyDefault != 0) {
                    currentOnReady = DefaultAction(4)
                }
                if (messageDefault != 0) {
                    currentOnMessage = DefaultHandler(14)
                }
            }
            composer.endDefaults()
            // Bridge events are collected as state, so a new event recomposes this function and
            // can renew the message effect.
            val bridgeState = StateCollectors.collectAsState(webViewBridge.events, composer)

            composer.startReplaceableGroup(-1493224685)
            // The message effect is rebuilt when the bridge changed (slot 1 reads 32), onMessage
            // changed (slot 4 reads 16384) or the collected state instance differs.
            val messageKeysChanged = ((dirty and 0x70) == 32) or ((0xe000 and dirty) == 16384) or
                composer.changedInstance(bridgeState)
            var messageSlot = composer.rememberedValue()
            val empty = Composer.Empty
            if (messageKeysChanged || messageSlot === empty) {
                messageSlot = BridgeMessageEffect(webViewBridge, bridgeState, currentOnMessage, null)
                composer.updateRememberedValue(messageSlot)
            }
            val messageEffect = messageSlot as Function2<Any?, Any?, Any?>
            composer.end(false)
            // The message effect is keyed on the bridge alone, so only a new bridge restarts it; a
            // rebuilt effect object alone does not.
            RuntimeHelpers.launchedEffect(messageEffect, composer, webViewBridge)

            composer.startReplaceableGroup(-1493208133)
            // True when webviewState's slot reads 4 or onReady's slot reads 2048, that is when
            // either reported a different value.
            val stateOrReadyChanged = ((dirty and 0xe) == 4) or ((dirty and 0x1c00) == 2048)
            // The navigator counts as changed in two ways. If its slot value, XORed with 3,
            // exceeds 2 (slot 0, or any value with the top bit set), the composer compares
            // currentNavigator directly; otherwise only a slot value of 2 counts. Example: after
            // defaulting, the slot is 0, 0 xor 3 is 3, so the remembered navigator is compared.
            val stateKeysChanged = (
                ((dirty and 0x380) xor 0x180) > 256 && composer.changed(currentNavigator) ||
                    (dirty and 0x180) == 256
                ) or stateOrReadyChanged
            var stateSlot = composer.rememberedValue()
            if (stateKeysChanged || stateSlot === empty) {
                stateSlot = WebStateEffect(currentOnReady, webviewState, currentNavigator, null)
                composer.updateRememberedValue(stateSlot)
            }
            val stateEffect = stateSlot as Function2<Any?, Any?, Any?>
            composer.end(false)
            // The state effect is keyed on currentOnReady, so it restarts when a different ready
            // callback is in use.
            RuntimeHelpers.launchedEffect(stateEffect, composer, currentOnReady)
        }
        // The restarter captures the resolved navigator and callbacks together with the original
        // changed and defaults, so a rerun repeats the same defaulting.
        composer.endRestartGroup()?.block = ComposableRestarter(
            webviewState, webViewBridge, currentNavigator, currentOnReady, currentOnMessage, changed, defaults, 6,
        )
    }

    /**
     * Resumes a [CancellableContinuation] only if it is currently active.
     */
    @JvmStatic
    fun <T> CancellableContinuation<T>.resumeIfActive(result: Result<T>) {
        // An inactive continuation, already resumed or cancelled, gets nothing; the result is
        // dropped without an error.
        if (isActive) resumeWith(result)
    }

    /**
     * Appends all entries of [builder] to this builder.
     */
    @JvmStatic
    fun ValuesBuilder.copyAllValues(builder: ValuesBuilder) {
        // Each entry of the source passes its key and whole value list to appendAll on the
        // receiver, in the source's iteration order.
        builder.entries().forEach { (key, values) ->
            appendAll(key, values)
        }
    }

    /**
     * Creates a [Bundle] containing the specified [pairs] of key/value mappings.
     *
     * Supported value types: null, primitives and their arrays, [Bundle], [CharSequence],
     * [Parcelable], [Serializable], [IBinder], [Size], [SizeF] and arrays of
     * [Parcelable], [String], [CharSequence] or [Serializable].
     *
     * @throws IllegalArgumentException for unsupported value types.
     */
    @JvmStatic
    fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
        // A Bundle sized for pairs.size entries is filled in order; with a repeated key the later
        // pair overwrites the earlier one.
        for ((key, value) in pairs) {
            when (value) {
                // A null value is stored with putString, so the key exists and reads back as null.
                null -> putString(key, null)
                is Boolean -> putBoolean(key, value)
                is Byte -> putByte(key, value)
                is Char -> putChar(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Short -> putShort(key, value)
                is Bundle -> putBundle(key, value)
                is CharSequence -> putCharSequence(key, value)
                is Parcelable -> putParcelable(key, value)
                is BooleanArray -> putBooleanArray(key, value)
                is ByteArray -> putByteArray(key, value)
                is CharArray -> putCharArray(key, value)
                is DoubleArray -> putDoubleArray(key, value)
                is FloatArray -> putFloatArray(key, value)
                is IntArray -> putIntArray(key, value)
                is LongArray -> putLongArray(key, value)
                is ShortArray -> putShortArray(key, value)
                is Array<*> -> {
                    // The component type comes from the runtime array class, not the static type:
                    // an Array<Any> holding strings has component Object and falls through to the
                    // Serializable check.
                    val componentType = value::class.java.componentType!!
                    @Suppress("UNCHECKED_CAST")
                    when {
                        // The checks run in order, so a String array matches the String branch
                        // before the CharSequence branch, and any array not matched above but
                        // whose component type is Serializable is stored whole with
                        // putSerializable.
                        Parcelable::class.java.isAssignableFrom(componentType) -> {
                            putParcelableArray(key, value as Array<Parcelable>)
                        }

                        String::class.java.isAssignableFrom(componentType) -> {
                            putStringArray(key, value as Array<String>)
                        }

                        CharSequence::class.java.isAssignableFrom(componentType) -> {
                            putCharSequenceArray(key, value as Array<CharSequence>)
                        }

                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            putSerializable(key, value)
                        }

                        else -> {
                            // Arrays whose component type is none of the four accepted ones fail
                            // with the component's canonical name in the message.
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException(
                                "Illegal value array type $valueType for key \"$key\"",
                            )
                        }
                    }
                }

                is Serializable -> putSerializable(key, value)

                is IBinder -> putBinder(key, value)

                is Size -> BundleApi21.putSize(this, key, value)

                is SizeF -> BundleApi21.putSizeF(this, key, value)

                else -> {
                    // Branch order matters: boxed primitives such as Int are also Serializable,
                    // but they match their typed put first; only values falling through every
                    // earlier branch get this error.
                    val type = value::class.java.canonicalName
                    throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
                }
            }
        }
    }

    /**
     * Converts a [Class] (possibly an array class) to its [ClassLiteralValue].
     * Handles primitive types, void and array dimensions.
     */
    @JvmStatic
    fun classIdOf(clazz: Class<*>): ClassLiteralValue {
        // Array classes are unwrapped one level at a time, counting dimensions. Example: int[][]
        // leaves component int and arraySize 2.
        var component: Class<*> = clazz
        var arraySize = 0
        while (component.isArray) {
            arraySize += 1
            component = component.componentType
        }
        return if (component.isPrimitive) {
            if (component == Void.TYPE) {
                // void maps to the Unit class id, keeping any array depth counted above.
                ClassLiteralValue(ClassId.topLevel(BuiltinNames.unit.toSafe()), arraySize)
            } else {
                // Continuing the int[][] example: the component is int and arraySize is 2, so the
                // result names IntArray with 1 remaining dimension; plain int keeps arraySize 0
                // and names the primitive type itself.
                val primitiveType = JvmPrimitiveType.get(component.name).primitiveType
                if (arraySize > 0) {
                    // a primitive array counts as one dimension of its own
                    ClassLiteralValue(ClassId.topLevel(primitiveType.arrayTypeFqName.value as FqName), arraySize - 1)
                } else {
                    ClassLiteralValue(ClassId.topLevel(primitiveType.typeFqName.value as FqName), arraySize)
                }
            }
        } else {
            // Non-primitive classes use their own class id unless the Java-to-Kotlin map has an
            // entry. Example: String[] gives the mapped Kotlin String id with dimension 1;
            // unmapped classes keep their Java id.
            val classId = component.classId
            ClassLiteralValue(
                JavaToKotlinMapping.javaToKotlin[classId.asSingleFqName().toUnsafe()] ?: classId,
                arraySize,
            )
        }
    }

    /** Creates a child context for [containingDeclaration], with its own resolver when [typeParameterOwner] is given. */
    @JvmStatic
    fun SharedContext.withContainingDeclaration(
        containingDeclaration: Declaration,
        typeParameterOwner: TypeParameterOwner? = null,
    ): SharedContext {
        // The lazy value is computed without synchronization on first access, so the returned
        // context must stay on one thread until it has been read.
        val delegate = lazy(LazyThreadSafetyMode.NONE, DeferredComputation(this, 14, containingDeclaration))
        // Given a type parameter owner, a new scoped resolver is built for the declaration;
        // otherwise the parent's resolver in secondary is reused.
        val resolver: TypeParameterResolver = if (typeParameterOwner != null) {
            ScopedResolver(this, containingDeclaration, typeParameterOwner, 0)
        } else {
            secondary as TypeParameterResolver
        }
        // The new context keeps the parent's primary components and differs only in resolver and
        // deferred value.
        return SharedContext(primary as ResolverComponents, resolver, delegate)
    }

    /** Returns a context that also takes [additionalAnnotations] into account, or this one when there are none. */
    @JvmStatic
    fun SharedContext.withAdditionalAnnotations(additionalAnnotations: Annotations): SharedContext {
        var context = this
        // An empty annotation set returns the receiver itself, so callers may see the same
        // instance back.
        if (!additionalAnnotations.isEmpty()) {
            val delegate = lazy(LazyThreadSafetyMode.NONE, DeferredComputation(this, 15, additionalAnnotations))
            // The resolver is taken over unchanged; only the deferred value, built from the parent
            // and the extra annotations, is new.
            context = SharedContext(primary as ResolverComponents, secondary as TypeParameterResolver, delegate)
        }
        return context
    }

    /**
     * Decodes bytes from [input] into a [String] using the given [CharsetDecoder],
     * limiting output at [maxLength] characters.
     */
    @JvmStatic
    fun CharsetDecoder.decodeToString(input: Input, maxLength: Int): String {
        // The builder capacity is capped by maxLength. Example: maxLength 100 with a packet
        // holding 40 bytes gives 40; a non-packet input with 3 bytes left gives 16.
        val capacity = minOf(
            maxLength.toLong(),
            if (input is ByteReadPacket) input.remaining else maxOf(input.remaining, 16L),
        ).toInt()
        val result = StringBuilder(capacity)
        // One 8192-char buffer is reused for each decode call and its contents are appended to the
        // result after every call.
        val buffer = CharBuffer.allocate(8192)
        var copied = 0

        // An empty input yields null here; the chunk loop is skipped and only the final flush
        // runs.
        val first = UnsafeBuffers.prepareReadFirstHead(input, 1)
        if (first != null) {
            var head: ChunkBuffer = first
            // size is the number of bytes the current head must hold before decoding; it grows
            // when a character is split across chunks and drops to 0 once maxLength is reached.
            var size = 1
            var nextSize = 1
            var decoded = 0
            var releaseLast = false
            while (true) {
                var remaining: Int
                try {
                    // remaining is the head's unread byte count, needed both for decoding and for
                    // choosing the next head below.
                    remaining = head.writePosition - head.readPosition
                    if (remaining >= size) {
                        val room = maxLength - decoded
                        if (room == 0) {
                            // The output limit is reached; size 0 ends the loop after the current
                            // head is released.
                            size = 0
                        } else {
                            val chunk = ByteBufferSupport.slice(head.memory, head.readPosition, remaining)
                            buffer.clear()
                            if (room < 8192) {
                                // Limiting the buffer to room keeps total output at or below
                                // maxLength. Example: maxLength 10 with 7 chars already decoded
                                // leaves room 3.
                                buffer.limit(room)
                            }
                            // endOfInput is false because more bytes may follow in later chunks.
                            val decoderResult = decode(chunk, buffer, false)
                            buffer.flip()
                            decoded += buffer.remaining()
                            result.append(buffer)
                            if (decoderResult.isMalformed || decoderResult.isUnmappable) {
                                // Chars decoded before the error are appended first; the malformed
                                // or unmappable result is then raised as an exception.
                                CharsetCodec.throwExceptionOnError(decoderResult)
                            }
                            // an incomplete character at the end needs a bigger chunk next time
                            nextSize = if (decoderResult.isUnderflow && chunk.hasRemaining()) nextSize + 1 else 1
                            // The slice must keep the limit it was created with, since
                            // discardUntil trusts its position as the count of bytes consumed.
                            if (chunk.limit() != remaining) {
                                throw IllegalStateException("Buffer's limit change is not allowed")
                            }
                            head.discardUntil(chunk.position())
                            size = nextSize
                        }
                        remaining = head.writePosition - head.readPosition
                    }
                } catch (e: Throwable) {
                    // On any failure the head is handed back to the input before rethrowing, so
                    // the input is not left with a head in use.
                    UnsafeBuffers.completeReadHead(input, head)
                    throw e
                }
                // Choosing the next head: an exhausted head moves to the next one; a head still
                // holding size bytes with at least 8 spare bytes of capacity is kept; otherwise it
                // is released and a head with size as its minimum is requested. Example: a 3-byte
                // character with 2 bytes left needs size 3, so the else branch runs.
                val next: ChunkBuffer? = when {
                    remaining == 0 -> UnsafeBuffers.prepareReadNextHead(input, head)
                    remaining >= size && head.capacity - head.limit >= 8 -> head
                    else -> {
                        UnsafeBuffers.completeReadHead(input, head)
                        UnsafeBuffers.prepareReadFirstHead(input, size)
                    }
                }
                if (next != null) {
                    head = next
                    if (size > 0) continue
                    // A non-null head with size 0 means output stopped early; the head is marked
                    // to be handed back before leaving.
                    releaseLast = true
                }
                if (releaseLast) {
                    UnsafeBuffers.completeReadHead(input, head)
                }
                // copied carries the decoded count into the flush below so that maxLength still
                // bounds the total.
                copied = decoded
                break
            }
        }

        // Flush what the decoder still holds.
        do {
            buffer.clear()
            val room = maxLength - copied
            if (room == 0) break
            if (room < 8192) {
                buffer.limit(room)
            }
            // endOfInput true lets the decoder emit any chars it still holds; the loop repeats
            // while the buffer overflowed and stops once room reaches 0.
            val decoderResult = decode(CharsetCodec.emptyBytes, buffer, true)
            buffer.flip()
            copied += buffer.remaining()
            result.append(buffer)
            if (decoderResult.isUnmappable || decoderResult.isMalformed) {
                CharsetCodec.throwExceptionOnError(decoderResult)
            }
        } while (decoderResult.isOverflow)
        return result.toString()
    }

    /**
     * Encodes [input] from code-unit [startIndex] to [endIndex] into a new [ByteReadPacket],
     * using this [CharsetEncoder].
     */
    @JvmStatic
    fun CharsetEncoder.encodeToBuffer(
        input: CharSequence,
        startIndex: Int,
        endIndex: Int,
    ): ByteReadPacket {
        // The builder collects the encoded bytes; on failure it is closed before the error is
        // rethrown.
        val destination = BytePacketBuilder()
        try {
            encodeInto(destination, input, startIndex, endIndex)
            return destination.build()
        } catch (e: Throwable) {
            destination.close()
            throw e
        }
    }

    /**
     * Encodes [input] from code-unit [startIndex] to [endIndex] into [destination],
     * using this [CharsetEncoder].
     */
    @JvmStatic
    fun CharsetEncoder.encodeInto(
        destination: BytePacketBuilder,
        input: CharSequence,
        startIndex: Int,
        endIndex: Int,
    ) {
        // An empty or reversed range writes nothing, not even the encoder's final bytes.
        if (startIndex >= endIndex) return

        var pos = startIndex
        var buffer = UnsafeBuffers.prepareWriteHead(destination, 1, null)
        try {
            while (true) {
                // encodeRange returns how many input chars it consumed into the current head; a
                // negative count fails the check.
                val encodeResult = CharsetCodec.encodeRange(this, input, pos, endIndex, buffer)
                check(encodeResult >= 0)
                pos += encodeResult
                // Done gives 0; a zero count means the head lacked space for the next char, so 8
                // bytes are requested; otherwise 1 byte is enough to continue.
                val minSize = when {
                    pos >= endIndex -> 0
                    encodeResult == 0 -> 8
                    else -> 1
                }
                if (minSize <= 0) break
                buffer = UnsafeBuffers.prepareWriteHead(destination, minSize, buffer)
            }
        } finally {
            // afterHeadWrite runs even on failure, closing out the head obtained from
            // prepareWriteHead.
            destination.afterHeadWrite()
        }

        // After the range, the encoder's closing bytes are written; encodeComplete returning false
        // asks for another head, and only whether pending is zero decides when to stop.
        var tail = UnsafeBuffers.prepareWriteHead(destination, 1, null)
        var pending = 1
        try {
            while (true) {
                pending = if (CharsetCodec.encodeComplete(this, tail)) 0 else pending + 1
                if (pending <= 0) return
                tail = UnsafeBuffers.prepareWriteHead(destination, 1, tail)
            }
        } finally {
            destination.afterHeadWrite()
        }
    }

    /**
     * Finds the binary class for the given [classId], or null when there is none.
     */
    @JvmStatic
    fun KotlinClassFinder.findKotlinClassData(
        classId: ClassId,
        jvmMetadataVersion: MetadataVersion,
    ): KotlinBinaryClass? {
        // A null lookup gives null; otherwise the found result's binaryClass is returned, cast to
        // KotlinBinaryClass.
        val result = findKotlinClass(classId, jvmMetadataVersion)
        return if (result != null) result.binaryClass as KotlinBinaryClass else null
    }

    /**
     * Computes the focus state of this node from its own focus targets and,
     * if none of them is focused, from those of its children.
     */
    @JvmStatic
    fun FocusEventNode.getFocusState(): FocusStateImpl {
        // First pass: this node's own chain. Nodes with kind bit 0x400 are examined; a delegating
        // node with exactly one such delegate is followed directly, and with several all of them
        // go on a stack. Example: two matching delegates are pushed and popped in turn.
        val self = this as ModifierNode
        var node: ModifierNode? = self.node
        var stack: MutableVector<ModifierNode>? = null
        while (true) {
            var count = 0
            val current = node ?: break
            if (current is FocusTargetNode) {
                val focusState = current.focusState
                // the first three states count as focused
                when (focusState.ordinal) {
                    0, 1, 2 -> return focusState
                }
            } else if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                var delegate = current.delegate
                while (delegate != null) {
                    if ((delegate.kindSet and 0x400) != 0) {
                        count++
                        if (count == 1) {
                            node = delegate
                        } else {
                            if (stack == null) {
                                stack = MutableVector(arrayOfNulls<ModifierNode>(16))
                            }
                            if (node != null) {
                                stack.add(node)
                                node = null
                            }
                            stack.add(delegate)
                        }
                    }
                    delegate = delegate.child
                }
                if (count == 1) continue
            }
            node = DelegatableNodes.popOrNull(stack)
        }

        // Second pass runs only on an attached node and searches its children depth first,
        // starting from the direct child or, when there is none, the child layout nodes.
        val root = self.node
        if (!root.isAttached) {
            throw IllegalStateException("visitChildren called on an unattached node")
        }
        val branches = MutableVector(arrayOfNulls<ModifierNode>(16))
        val child = root.child
        if (child == null) {
            DelegatableNodes.addLayoutNodeChildren(branches, root)
        } else {
            branches.add(child)
        }
        while (branches.isNotEmpty()) {
            val popped = branches.removeAt(branches.size - 1)
            // A branch whose aggregate kind set lacks 0x400 has no focus node in its chain, so it
            // is skipped and its layout children are queued instead.
            if ((popped.aggregateChildKindSet and 0x400) == 0) {
                DelegatableNodes.addLayoutNodeChildren(branches, popped)
                continue
            }
            var branch: ModifierNode? = popped
            while (branch != null) {
                // The first chain node with kind 0x400 and its delegates are examined; the break
                // then ends this branch, so the search does not go below it.
                if ((branch.kindSet and 0x400) != 0) {
                    var nested: MutableVector<ModifierNode>? = null
                    while (branch != null) {
                        if (branch is FocusTargetNode) {
                            val focusState = branch.focusState
                            when (focusState.ordinal) {
                                0, 1, 2 -> return focusState
                            }
                        } else if ((branch.kindSet and 0x400) != 0 && branch is DelegatingNode) {
                            var delegate = branch.delegate
                            var count = 0
                            while (delegate != null) {
                                if ((delegate.kindSet and 0x400) != 0) {
                                    count++
                                    if (count == 1) {
                                        branch = delegate
                                    } else {
                                        if (nested == null) {
                                            nested = MutableVector(arrayOfNulls<ModifierNode>(16))
                                        }
                                        if (branch != null) {
                                            nested.add(branch)
                                            branch = null
                                        }
                                        nested.add(delegate)
                                    }
                                }
                                delegate = delegate.child
                            }
                            if (count == 1) continue
                        }
                        branch = DelegatableNodes.popOrNull(nested)
                    }
                    break
                }
                branch = branch.child
            }
        }
        // No focus target in the node or below it is in one of the first three states, so the
        // result is Inactive.
        return FocusStateImpl.Inactive
    }

    /** Hands this node to the focus owner's pending node set. */
    @JvmStatic
    fun FocusEventNode.removeFromFocusSet() {
        // The owner must be an AndroidComposeView with a FocusOwnerImpl; any other owner makes a
        // cast fail with ClassCastException.
        val invalidations =
            ((DelegatableNodes.requireOwner(this) as AndroidComposeView).focusOwner as FocusOwnerImpl).invalidations
        // This node is scheduled into the owner's nodes set through its invalidation manager.
        invalidations.schedule(invalidations.nodes as LinkedHashSet<*>, this)
    }

    /**
     * Recursively passes the arguments of a Java [annotation] instance to this visitor,
     * reading them by reflection from [annotationClass].
     */
    @JvmStatic
    fun AnnotationArgumentVisitor.visitAnnotationArguments(
        annotation: Annotation,
        annotationClass: Class<*>,
    ) {
        // Every declared method of the annotation class is called on the instance; its name
        // becomes the argument name.
        for (m in annotationClass.declaredMethods) {
            val value = try {
                // A null result fails with NullPointerException; only IllegalAccessException is
                // skipped, so other failures of the call propagate.
                m.invoke(annotation)!!
            } catch (ex: IllegalAccessException) {
                // inaccessible argument values are skipped
                continue
            }
            val name = Name.identifier(m.name)
            val valueClass = value::class.java
            when {
                valueClass == Class::class.java -> visitClassLiteral(name, classIdOf(value as Class<*>))
                valueClass in ReflectConstants.constantValueTypes -> visit(name, value)
                // An enum constant with its own body has a subclass that is not itself an enum
                // type, so the enclosing class supplies the enum's class id.
                Enum::class.java.isAssignableFrom(valueClass) -> {
                    val enumClazz = if (!valueClass.isEnum) {
                        valueClass.enclosingClass
                    } else {
                        valueClass
                    }!!
                    val enumName = (value as Enum<*>).name
                    visitEnum(name, enumClazz.classId, Name.identifier(enumName))
                }

                // Nested annotations recurse with a child visitor; a null visitor from
                // visitAnnotation means its arguments are not visited.
                Annotation::class.java.isAssignableFrom(valueClass) -> {
                    // the value is a proxy; its annotation type is the interface it implements
                    val annotationType = valueClass.interfaces.first()!!
                    val nestedVisitor = visitAnnotation(annotationType.classId, name)
                    nestedVisitor?.visitAnnotationArguments(value as Annotation, annotationType)
                }

                // Arrays go through a separate accumulator chosen by element type; a null
                // accumulator skips the whole array, and visitEnd runs only on a non-null one.
                valueClass.isArray -> {
                    val accumulator = visitArray(name)
                    if (accumulator != null) {
                        val arrayType = valueClass.componentType
                        when {
                            arrayType.isEnum -> {
                                val classInfo = arrayType.classId
                                for (e in value as Array<*>) {
                                    accumulator.visitEnum(
                                        classInfo,
                                        Name.identifier((e as Enum<*>).name),
                                    )
                                }
                            }

                            arrayType == Class::class.java -> {
                                for (e in value as Array<*>) {
                                    accumulator.visitClassLiteral(classIdOf(e as Class<*>))
                                }
                            }

                            Annotation::class.java.isAssignableFrom(arrayType) -> {
                                for (e in value as Array<*>) {
                                    // Each annotation element gets its own nested visitor and is
                                    // visited recursively against the array's element type.
                                    val nestedVisitor = accumulator.visitAnnotation(arrayType.classId)
                                    if (nestedVisitor != null) {
                                        nestedVisitor.visitAnnotationArguments(e as Annotation, arrayType)
                                    }
                                }
                            }

                            else -> {
                                for (e in value as Array<*>) {
                                    // Remaining arrays are passed element by element without
                                    // checking the element type.
                                    accumulator.visit(e)
                                }
                            }
                        }
                        accumulator.visitEnd()
                    }
                }

                else -> throw UnsupportedOperationException(
                    "Unsupported annotation argument value ($valueClass): $value",
                )
            }
        }
        // visitEnd runs once after all methods, and also on each nested visitor through recursion.
        visitEnd()
    }

    /**
     * Walks up from this node and notifies every focus event node on the way
     * of its current focus state, stopping at the next focus target.
     */
    @JvmStatic
    fun FocusTargetNode.visitAncestors() {
        // Walking requires an attached node; an unattached one fails immediately.
        val self = node
        if (!self.isAttached) {
            throw IllegalStateException("visitAncestors called on an unattached node")
        }

        var layoutNode = DelegatableNodes.requireLayoutNode(this)
        var current: ModifierNode? = self
        while (layoutNode != null) {
            // Chains whose aggregate kind set has neither bit of 0x1400 are skipped; current then
            // moves on to the next chain below.
            if (((layoutNode.w.head as ModifierNode).aggregateChildKindSet and 0x1400) != 0) {
                while (current != null) {
                    val kindSet = current.kindSet
                    if ((kindSet and 0x1400) != 0) {
                        // Reaching another node with kind 0x400 above this one ends the walk, so
                        // event nodes beyond the next focus target are not notified.
                        if (current !== self && (kindSet and 0x400) != 0) {
                            return
                        }
                        if ((kindSet and 0x1000) != 0) {
                            var visited: ModifierNode? = current
                            var stack: MutableVector<ModifierNode>? = null
                            while (visited != null) {
                                if (visited is FocusEventNode) {
                                    // Each event node is told its focus state as computed by
                                    // getFocusState, which searches that node and its children.
                                    visited.onFocusEvent(visited.getFocusState())
                                } else if ((visited.kindSet and 0x1000) != 0 && visited is DelegatingNode) {
                                    var delegate = visited.delegate
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.kindSet and 0x1000) != 0) {
                                            count++
                                            if (count == 1) {
                                                visited = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = MutableVector(arrayOfNulls<ModifierNode>(16))
                                                }
                                                if (visited != null) {
                                                    stack.add(visited)
                                                    visited = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.child
                                    }
                                    // As in getFocusState, one matching delegate is followed
                                    // directly while several are stacked and visited in turn.
                                    if (count == 1) continue
                                }
                                visited = DelegatableNodes.popOrNull(stack)
                            }
                        }
                    }
                    current = current.parent
                }
            }
            // The walk continues with layoutNode.q(), starting from the TailNode of that node's w;
            // when either is missing, current becomes null and the walk ends.
            layoutNode = layoutNode.q()
            if (layoutNode != null) {
                val nodes = layoutNode.w
                if (nodes != null) {
                    current = nodes.tail as TailNode
                    continue
                }
            }
            current = null
        }
    }
}
