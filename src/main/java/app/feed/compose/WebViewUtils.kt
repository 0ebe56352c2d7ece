/*
 * Composable screens for web content, plus small reflection and platform helpers. webPage puts a
 * loading indicator and a web view in a full-screen box, keeps a remembered can-go-back flag
 * updated from the page state, and passes back presses to the navigator. geolocationPermissions
 * turns bridge geolocation requests into a location permission request and a dialog.
 * illustratedMessage lays out a scrollable image, texts and caller content. Each composable packs
 * per-argument change bits into dirty flags, skips its body when nothing changed, caches objects
 * in the composer's slot table, and registers a restart block that calls it again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:JvmName("WebViewUtils")

package app.feed.compose

import actions.NavigatorAction
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import annotations.LazyAnnotations
import bridges.Bridges
import callbacks.DefaultPermissionCallback
import callbacks.PermissionResultCallback
import clients.ClientFactory
import closing.GroupClosings
import colors.ColorRoles
import compat.HandlerApi28
import dialog.ConfirmAction
import geolocation.Geolocation
import grouping.GroupOutlines
import images.Images
import app.solratix.InkWebViewBridge
import app.solratix.InkWebViewClient
import app.solratix.WebViewState
import solratix.WebViewStateCallback
import lambdas.ComposableLambda
import lambdas.ComposableLambdas
import layout.ImageScales
import layout.LayoutMaterializer
import layouts.Arrangements
import layouts.BoxPolicies
import layouts.ColumnPolicies
import layouts.ColumnScopeImpl
import location.GeolocationEffect
import location.GeolocationRestart
import material.IconButtons
import material.Texts
import membersig.FieldSignature
import membersig.MethodSignature
import message.CloseIconContent
import message.MessageScreenRestart
import model.AnnotationOwner
import modifiers.ModifierExtensions
import navigation.BackNavigation
import navigator.WebViewNavigator
import nodes.NodeFunctions
import nodes.NodeSetters
import opening.GroupOpenings
import page.DarkThemeSync
import page.WebPageRestart
import painting.Painters
import reflection.JvmSignatures
import resources.Strings
import runtime.Applier
import runtime.ComposerConstants
import runtime.ComposerImpl
import runtime.MutableState
import runtime.RuntimeFunctions
import runtime.ScopeCanceller
import runtime.SkippableUpdater
import runtime.StatePolicies
import scopes.ContextScope
import screen.WindowInfo
import setters.BooleanStateAction
import signature.MemberSignature
import state.FocusTransactionManager
import state.ResolverContext
import support.Permissions
import support.Scrolling
import tagging.ModifierTags
import tags.Tags
import theme.AppColors
import theme.ColorLocals
import theme.ContentWidth
import theme.ThemeLocals
import theme.ThemeSettings
import tokens.StringToken
import typeinfo.TypeInfo
import webstate.WebStates
import webview.WebViews
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass

/**
 * Full-screen web page with a loading indicator and back navigation.
 * Navigator, state and bridge are always created here from [url].
 */
fun webPage(
    url: String,
    backEnabled: Boolean,
    onAttemptLoadExternally: (String) -> Unit,
    modifier: Modifier,
    navigator: WebViewNavigator,
    state: WebViewState,
    bridge: InkWebViewBridge,
    tag: String,
    composer: ComposerImpl,
    changed: Int
) {
    // Each argument owns a 3-bit slot in changed and dirty: url uses bits 1-2, backEnabled bits
    // 4-5, onAttemptLoadExternally bits 7-8. A slot the caller left at 0 is filled by asking the
    // composer, and the higher value means changed. For example, a new url gives changed or 4, and
    // the same url gives changed or 2.
    composer.startRestartGroup(-445795237)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.changed(url)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.changed(backEnabled)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.changedInstance(onAttemptLoadExternally)) 256 else 128
    }
    // The modifier, navigator, state and bridge slots are filled with fixed values without a
    // composer check. Only url, backEnabled, onAttemptLoadExternally and tag are compared against
    // the last composition.
    var flags = dirty or 0xc00
    if ((changed and 0x6000) == 0) {
        flags = dirty or 0x2c00
    }
    if ((0x30000 and changed) == 0) {
        flags = flags or 0x10000
    }
    if ((0x180000 and changed) == 0) {
        flags = flags or 0x80000
    }
    if ((0xc00000 and changed) == 0) {
        flags = flags or if (composer.changed(tag)) 8388608 else 4194304
    }
    val currentModifier: Modifier
    val currentNavigator: WebViewNavigator
    val currentState: WebViewState
    val currentBridge: InkWebViewBridge
    // 4793490 is 0x492492. The body is skipped only when bit 0 is clear, every slot holds its
    // lower "same" value, and the composer allows skipping. All four current values then come
    // straight from the arguments.
    if ((0x492493 and flags) == 4793490 && composer.skipping) {
        composer.skipToGroupEnd()
        currentModifier = modifier
        currentNavigator = navigator
        currentState = state
        currentBridge = bridge
    } else {
        composer.startDefaults()
        val flagsAfterDefaults: Int
        // When bit 0 of changed is set and the defaults are still valid, the caller's navigator,
        // state and bridge are kept. Otherwise the else branch sets the modifier to plain Modifier
        // and creates the navigator, state and bridge through the remember helpers, building the
        // state from url.
        if ((changed and 1) != 0 && !composer.defaultsInvalid) {
            composer.skipToGroupEnd()
            currentNavigator = navigator
            currentState = state
            currentBridge = bridge
            // Clears bits 13-21, which are the navigator, state and bridge slots, so later uses of
            // these flags carry no change bits for them.
            flagsAfterDefaults = flags and 0x3fe000.inv()
            currentModifier = modifier
        } else {
            currentModifier = Modifier
            currentNavigator = WebStates.rememberNavigator(composer)
            // flags and 0xe hands url's own change bits to rememberState as its first argument's
            // slot.
            currentState = WebStates.rememberState(url, composer, flags and 0xe)
            currentBridge = Bridges.rememberBridge(composer)
            flagsAfterDefaults = flags and 0x3fe000.inv()
        }
        composer.endDefaults()
        composer.startReplaceableGroup(-652029543)
        // This caching pattern repeats throughout: rememberedValue returns the empty marker on the
        // first pass, updateRememberedValue stores a fresh object, and later passes read that
        // object back. Here it yields one mutable Boolean per call site, starting at false.
        var canGoBackValue = composer.rememberedValue()
        val empty = ComposerConstants.empty
        if (canGoBackValue === empty) {
            canGoBackValue = RuntimeFunctions.mutableStateOf(false, StatePolicies.structural)
            composer.updateRememberedValue(canGoBackValue)
        }
        @Suppress("UNCHECKED_CAST")
        val canGoBackState = canGoBackValue as MutableState<Boolean>
        composer.end(false)
        val darkTheme = (composer.consume(ThemeLocals.localThemeSettings) as ThemeSettings).darkTheme
        val currentUrl = currentState.currentUrl()
        composer.startReplaceableGroup(-652024577)
        // The theme sync callback is rebuilt whenever state, bridge or the dark-theme setting
        // differs from the last composition. It is then passed to launchedEffectForKeys together
        // with the bridge, the dark-theme setting and the current URL.
        val themeSyncChanged = composer.changed(currentState) or composer.changed(currentBridge) or composer.changed(darkTheme)
        var themeSync = composer.rememberedValue()
        if (themeSyncChanged || themeSync === empty) {
            themeSync = DarkThemeSync(currentState, currentBridge, darkTheme, null)
            composer.updateRememberedValue(themeSync)
        }
        val themeSyncEffect = themeSync as Function2<*, *, *>
        composer.end(false)
        RuntimeFunctions.launchedEffectForKeys(currentBridge, darkTheme, currentUrl, themeSyncEffect, composer)
        composer.startReplaceableGroup(-652016483)
        // The client is built only on the first pass for this slot and has no keys. It therefore
        // keeps the first onAttemptLoadExternally it received, and shares canGoBackState through
        // the BooleanStateAction.
        var client = composer.rememberedValue()
        if (client === empty) {
            client = ClientFactory.externalLinkClient(BooleanStateAction(canGoBackState, 11), onAttemptLoadExternally)
            composer.updateRememberedValue(client)
        }
        val externalLinkClient = client as InkWebViewClient
        composer.end(false)
        // Reassigned from WebStates.canGoBack each time this body runs.
        canGoBackState.value = WebStates.canGoBack(currentState)
        val fillMaxSize = Modifier.fillMaxSize()
        val pageModifier = fillMaxSize.background(
            ColorRoles.pageBackground(composer.consume(ColorLocals.localAppColors) as AppColors),
            RectangleShape
        )
        // Inlined Box layout
        composer.startReplaceableGroup(733328855)
        val measurePolicy = BoxPolicies.rememberBoxMeasurePolicy(Alignment.TopStart, false, composer)
        composer.startReplaceableGroup(-1323940314)
        val keyHash = composer.compoundKeyHash
        val localMap = composer.currentLocalMap()
        val nodeFactory = NodeSetters.nodeFactory
        val materializer = LayoutMaterializer.materializerOf(pageModifier)
        // Node emission requires the composer's applier to be an Applier; otherwise invalidApplier
        // is called before any node is touched.
        if (composer.applier !is Applier<*>) {
            RuntimeFunctions.invalidApplier()
        }
        composer.startReusableNode()
        // A new layout node is created while inserting. On recomposition the existing node is
        // reused and only its values are set again.
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        RuntimeFunctions.setNodeValue(NodeSetters.setMeasurePolicy, composer, measurePolicy)
        RuntimeFunctions.setNodeValue(NodeSetters.setLocalMap, composer, localMap)
        val setCompositeKeyHash = NodeSetters.setCompositeKeyHash
        // The composite key hash is written only when the node is new or the remembered hash
        // differs.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            GroupOutlines.updateKeyHash(keyHash, composer, keyHash, setCompositeKeyHash)
        }
        GroupOutlines.materializeContent(0, materializer, SkippableUpdater(composer), composer, 2058660585)
        FocusSupport.loadingIndicator(
            0, 0, composer,
            (currentState.loadingState.value as Boolean) && currentState.progress() < 1.0f
        )
        // Full size, web content insets and the test tag are added to the current modifier, which
        // is plain Modifier when the defaults ran.
        val webViewModifier = ModifierExtensions.webContentInsets(currentModifier.then(fillMaxSize)).testTag(tag)
        composer.startReplaceableGroup(-475650359)
        val stateChanged = composer.changed(currentState)
        var created = composer.rememberedValue()
        // The on-created callback is rebuilt only when the state object changes.
        if (stateChanged || created === empty) {
            created = WebViewStateCallback(currentState, 1)
            composer.updateRememberedValue(created)
        }
        val onCreated = created as Function1<*, *>
        composer.end(false)
        // Shifting right by 3 moves backEnabled's slot from bits 4-5 to bits 1-2. Masked with 0xe
        // below, it becomes the first slot for the back handler; for example, a changed flag of 32
        // becomes 4.
        val shiftedFlags = flagsAfterDefaults shr 3
        WebViews.webView(
            currentState, webViewModifier, false, false, currentNavigator, currentBridge,
            externalLinkClient, null, null, onCreated, composer, 1572864, 396
        )
        val canGoBack = canGoBackState.value
        composer.startReplaceableGroup(-475634333)
        val navigatorChanged = composer.changed(currentNavigator)
        var back = composer.rememberedValue()
        // The back action is rebuilt when the navigator changes, and it holds both the navigator
        // and canGoBackState.
        if (navigatorChanged || back === empty) {
            back = NavigatorAction(currentNavigator, canGoBackState, 2)
            composer.updateRememberedValue(back)
        }
        val onBack = back as Function0<*>
        composer.end(false)
        BackNavigation.handler(backEnabled, canGoBack, onBack, null, composer, shiftedFlags and 0xe)
        GroupOutlines.endGroups(composer, false, true, false, false)
    }
    // When a restart scope is returned, its block calls webPage again with the resolved modifier,
    // navigator, state and bridge. A restart therefore reuses the objects created on the earlier
    // pass rather than the caller's originals.
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = WebPageRestart(
            url, backEnabled, onAttemptLoadExternally, currentModifier,
            currentNavigator, currentState, currentBridge, tag, changed
        )
    }
}

/**
 * Requests location permissions for geolocation calls coming from the bridge and shows
 * a dialog while [MutableState] flag for it is set.
 */
fun geolocationPermissions(
    webViewBridge: InkWebViewBridge,
    onResult: Function2<*, *, *>?,
    composer: ComposerImpl,
    changed: Int,
    defaults: Int
) {
    // The webViewBridge slot uses bits 1-2 and the onResult slot bits 4-5. Bit 2 of defaults marks
    // onResult as omitted: its slot is then filled without a composer check, and
    // DefaultPermissionCallback replaces it once the body runs.
    composer.startRestartGroup(1815668468)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = changed or if (composer.changed(webViewBridge)) 4 else 2
    } else {
        dirty = changed
    }
    val onResultDefault = defaults and 2
    var currentOnResult: Function2<*, *, *>?
    if (onResultDefault != 0) {
        dirty = dirty or 0x30
        currentOnResult = onResult
    } else if ((changed and 0x30) == 0) {
        currentOnResult = onResult
        dirty = dirty or if (composer.changedInstance(onResult)) 32 else 16
    } else {
        currentOnResult = onResult
    }
    // 18 is 0x12. The body is skipped only when bit 0 is clear, both slots hold their "same"
    // value, and the composer allows skipping. On a skip, currentOnResult keeps the raw argument.
    if ((dirty and 0x13) == 18 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (onResultDefault != 0) {
            currentOnResult = DefaultPermissionCallback(15)
        }
        val rememberedScope = GroupOpenings.startGroupsAndRemember(composer, 773894976, -492369756)
        val empty = ComposerConstants.empty
        // The composition coroutine scope is wrapped in a ScopeCanceller so the same scope is
        // reused across recompositions.
        val scopeCanceller = if (rememberedScope === empty) {
            GroupOutlines.rememberScopeCanceller(RuntimeFunctions.compositionCoroutineScope(composer), composer)
        } else {
            rememberedScope
        }
        composer.end(false)
        val coroutineScope = (scopeCanceller as ScopeCanceller).coroutineScope
        composer.end(false)
        // The request state is built from the bridge's geolocationRequests.
        val geolocationState = Geolocation.rememberRequestState(webViewBridge.geolocationRequests, composer)
        // Coarse and fine location are requested together under one permissions state.
        val permissions = listOf(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        )
        composer.startReplaceableGroup(-954803791)
        val scopeChanged = composer.changedInstance(coroutineScope) or composer.changedInstance(geolocationState)
        val bridgeBits = dirty and 0xe
        // bridgeBits == 4 means the bridge slot reports a change. The result callback is rebuilt
        // then, or when the coroutine scope or request state instance changes.
        val resultChanged = scopeChanged or (bridgeBits == 4)
        var resultCallback = composer.rememberedValue()
        if (resultChanged || resultCallback === empty) {
            resultCallback = PermissionResultCallback(coroutineScope as ContextScope, webViewBridge, geolocationState, 16)
            composer.updateRememberedValue(resultCallback)
        }
        val onPermissionsResult = resultCallback as Function1<*, *>
        composer.end(false)
        val permissionsState = Permissions.rememberPermissionsState(permissions, onPermissionsResult, composer, 0)
        composer.startReplaceableGroup(-954781702)
        // The dialog visibility flag starts at false. It is handed to the confirm, dismiss and
        // effect objects built below.
        var dialogValue = composer.rememberedValue()
        if (dialogValue === empty) {
            dialogValue = RuntimeFunctions.mutableStateOf(false, StatePolicies.structural)
            composer.updateRememberedValue(dialogValue)
        }
        @Suppress("UNCHECKED_CAST")
        val showDialog = dialogValue as MutableState<Boolean>
        composer.end(false)
        composer.startReplaceableGroup(-954779315)
        // The dialog's strings and actions are composed only while showDialog is true. The
        // surrounding replaceable group keeps the slot table aligned when the flag toggles.
        if (showDialog.value) {
            // The title, message and confirm label come from app resource ids, and the dismiss
            // label uses the platform's ok string.
            val title = Strings.stringResource(2131886749, composer)
            val message = Strings.stringResource(2131886747, composer)
            val confirmLabel = Strings.stringResource(2131886748, composer)
            val dismissLabel = Strings.stringResource(android.R.string.ok, composer)
            composer.startReplaceableGroup(-954764359)
            val stateChanged = composer.changedInstance(geolocationState)
            var confirm = composer.rememberedValue()
            // The confirm action is rebuilt when the request state instance changes, and it holds
            // that state together with the dialog flag.
            if (stateChanged || confirm === empty) {
                confirm = ConfirmAction(geolocationState, 9, showDialog)
                composer.updateRememberedValue(confirm)
            }
            val onConfirm = confirm as Function0<*>
            // The value returned here is compared with the empty marker. The dismiss action, which
            // holds only the dialog flag, is stored just once.
            var dismiss = com.sourcepoint.cmplibrary.campaign.a_2.g(-954757849, composer, false)
            if (dismiss === empty) {
                dismiss = BooleanStateAction(showDialog, 12)
                composer.updateRememberedValue(dismiss)
            }
            val onDismiss = dismiss as Function0<*>
            composer.end(false)
            JvmSignatures.alertDialog(title, message, confirmLabel, dismissLabel, onConfirm, onDismiss, null, composer, 196608, 64)
        }
        composer.end(false)
        composer.startReplaceableGroup(-954752986)
        // (dirty and 0x70) == 32 means onResult changed. That, or a changed bridge, permissions
        // state or request state, rebuilds the effect with the current callback.
        val effectChanged = (bridgeBits == 4) or ((dirty and 0x70) == 32) or
            composer.changed(permissionsState) or composer.changedInstance(geolocationState)
        var effect = composer.rememberedValue()
        if (effectChanged || effect === empty) {
            val geolocationEffect = GeolocationEffect(webViewBridge, permissionsState, geolocationState, currentOnResult, showDialog, null)
            composer.updateRememberedValue(geolocationEffect)
            effect = geolocationEffect
        }
        val permissionEffect = effect as Function2<*, *, *>
        composer.end(false)
        RuntimeFunctions.launchedEffect(permissionEffect, composer, webViewBridge)
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart block receives currentOnResult, which after a full pass is the default
        // callback when none was given, along with the original changed and defaults bits.
        scope.block = GeolocationRestart(webViewBridge, currentOnResult, changed, defaults, 1)
    }
}

/**
 * Scrollable screen with an image, an optional close button, a title, a text and
 * extra [content] below them.
 */
fun illustratedMessage(
    title: String,
    text: String,
    imageRes: Int,
    modifier: Modifier,
    onClose: (() -> Unit)?,
    content: ComposableLambda,
    composer: ComposerImpl,
    changed: Int
) {
    // Six 3-bit argument slots: title 1-2, text 4-5, imageRes 7-8, modifier 10-11, onClose 13-14
    // and content 16-17. The two lambdas are compared by instance and the rest by value.
    composer.startRestartGroup(-2076413419)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.changed(title)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.changed(text)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.changed(imageRes)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composer.changed(modifier)) 2048 else 1024
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or if (composer.changedInstance(onClose)) 16384 else 8192
    }
    val flags = if ((0x30000 and changed) == 0) dirty or (if (composer.changedInstance(content)) 131072 else 65536) else dirty
    // 74898 is 0x12492. The whole screen is skipped only when bit 0 is clear, all six slots report
    // "same", and the composer allows skipping.
    if ((flags and 0x12493) == 74898 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // The text styles come from the theme's typography and are used by the texts and by the
        // close icon content.
        val styles = TextStyleProvider.textStyles(
            (composer.consume(ThemeLocals.localThemeSettings) as ThemeSettings).typography,
            composer
        )
        // The width fraction the text column may use is derived from the current window info.
        val widthFraction = ContentWidth.fraction(composer.consume(ContentWidth.localWindowInfo) as WindowInfo)
        // Full size and the screen background are applied first, then screenInsets, then vertical
        // scrolling with a remembered scroll state.
        val screenModifier = Scrolling.verticalScroll(
            ModifierExtensions.screenInsets(
                modifier.fillMaxSize().background(
                    ColorRoles.screenBackground(composer.consume(ColorLocals.localAppColors) as AppColors),
                    RectangleShape
                )
            ),
            Scrolling.rememberScrollState(composer),
            false,
            14
        )
        val verticalArrangement = Arrangements.center
        val horizontalAlignment = Alignment.CenterHorizontally
        // Inlined outer Column
        composer.startReplaceableGroup(-483455358)
        val columnPolicy = ColumnPolicies.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer)
        composer.startReplaceableGroup(-1323940314)
        val columnKeyHash = composer.compoundKeyHash
        val columnLocals = composer.currentLocalMap()
        val nodeFactory = NodeSetters.nodeFactory
        val columnMaterializer = LayoutMaterializer.materializerOf(screenModifier)
        // The applier check is computed once here and reused for the nested box and text column
        // below.
        val validApplier = composer.applier is Applier<*>
        if (!validApplier) {
            RuntimeFunctions.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = NodeSetters.setMeasurePolicy
        RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, columnPolicy)
        val setLocalMap = NodeSetters.setLocalMap
        RuntimeFunctions.setNodeValue(setLocalMap, composer, columnLocals)
        val setCompositeKeyHash = NodeSetters.setCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
            GroupOutlines.updateKeyHash(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
        }
        GroupOutlines.materializeContent(0, columnMaterializer, SkippableUpdater(composer), composer, 2058660585)
        val columnScope = ColumnScopeImpl.INSTANCE
        // The image box fills the width and gets weight 1 with fill enabled inside the outer
        // column.
        val imageBoxModifier = columnScope.weight(Modifier.fillMaxWidth(1.0f), true)
        // Inlined Box holding the image and the close button
        composer.startReplaceableGroup(733328855)
        val topStart = Alignment.TopStart
        val boxPolicy = BoxPolicies.rememberBoxMeasurePolicy(topStart, false, composer)
        composer.startReplaceableGroup(-1323940314)
        val boxKeyHash = composer.compoundKeyHash
        val boxLocals = composer.currentLocalMap()
        val boxMaterializer = LayoutMaterializer.materializerOf(imageBoxModifier)
        if (!validApplier) {
            RuntimeFunctions.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, boxPolicy)
        RuntimeFunctions.setNodeValue(setLocalMap, composer, boxLocals)
        if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
            GroupOutlines.updateKeyHash(boxKeyHash, composer, boxKeyHash, setCompositeKeyHash)
        }
        GroupOutlines.materializeContent(0, boxMaterializer, SkippableUpdater(composer), composer, 2058660585)
        val boxScope = BoxScopeInstance
        val painter = Painters.painterResource(imageRes, composer)
        val imageDescription = Strings.stringResource(2131886244, composer)
        val contentScale = ImageScales.fit
        // The image is centred in the box and scaled to fit, with its content description taken
        // from a string resource.
        Images.image(
            painter, imageDescription, with(boxScope) { Modifier.align(Alignment.Center) },
            null, contentScale, 0.0f, null, composer, 24576, 104
        )
        composer.startReplaceableGroup(62980366)
        // The close button exists only when onClose is given. It sits at the box's top start with
        // 8 dp padding and the close button tag, and draws its icon with the resolved styles.
        if (onClose != null) {
            IconButtons.iconButton(
                onClose,
                ModifierTags.tagged(
                    ModifierTags.decorated(composer, with(boxScope) { Modifier.align(topStart) }.padding(8.dp)),
                    Tags.closeButton
                ),
                false, null, null,
                ComposableLambdas.composableLambda(composer, 1338902881, CloseIconContent(styles, 1)),
                composer, 196608, 28
            )
        }
        GroupOutlines.endGroups(composer, false, false, true, false)
        composer.end(false)
        // The text column uses the window's width fraction and 24 dp horizontal padding, and
        // aligns its children to the start.
        val textColumnModifier = Modifier.fillMaxWidth(widthFraction).padding(horizontal = 24.dp)
        val topArrangement = Arrangements.top
        // Inlined Column holding the texts
        composer.startReplaceableGroup(-483455358)
        val textColumnPolicy = ColumnPolicies.columnMeasurePolicy(topArrangement, Alignment.Start, composer)
        composer.startReplaceableGroup(-1323940314)
        val textKeyHash = composer.compoundKeyHash
        val textLocals = composer.currentLocalMap()
        val textMaterializer = LayoutMaterializer.materializerOf(textColumnModifier)
        if (!validApplier) {
            RuntimeFunctions.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, textColumnPolicy)
        RuntimeFunctions.setNodeValue(setLocalMap, composer, textLocals)
        if (composer.inserting || composer.rememberedValue() != textKeyHash) {
            GroupOutlines.updateKeyHash(textKeyHash, composer, textKeyHash, setCompositeKeyHash)
        }
        GroupOutlines.materializeContent(0, textMaterializer, SkippableUpdater(composer), composer, 2058660585)
        val topPadding = 20.dp
        // (flags and 0xe) passes title's change bits as the first slot of text's changed flags,
        // and 0x30 fills the modifier slot.
        Texts.text(
            title, Modifier.padding(top = topPadding), 0L, 0L, null, null, null,
            0L, null, null, 0L, 0, false, 0, 0, null, styles.title, composer,
            (flags and 0xe) or 0x30, 0, 65532
        )
        // Shifting right by 3 moves text's slot from bits 4-5 down to bits 1-2; for example, a
        // changed flag of 32 becomes 4.
        Texts.text(
            text, Modifier.padding(top = topPadding), 0L, 0L, null, null, null,
            0L, null, null, 0L, 0, false, 0, 0, null, styles.body, composer,
            ((flags shr 3) and 0xe) or 0x30, 0, 65532
        )
        // Shifting right by 12 moves content's slot from bits 16-17 to bits 4-5, and 6 fills the
        // scope slot. A changed content flag (131072) therefore gives 32 or 6 = 38. The content is
        // emitted after the two texts, before the closing calls, and receives the shared column
        // scope instance.
        content.invoke(columnScope, composer, ((flags shr 12) and 0x70) or 6)
        composer.end(false)
        GroupOutlines.endGroups(composer, true, false, false, false)
        GroupClosings.endGroups(composer, true, false, false)
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart block calls the screen again with the same arguments and changed bits.
        scope.block = MessageScreenRestart(title, text, imageRes, modifier, onClose, content, changed, 1)
    }
}

/** Type info of the first type argument of this type. */
fun TypeInfo.firstTypeArgumentInfo(): TypeInfo {
    // Throws NullPointerException when there is no Kotlin type or the first argument is a star
    // projection, because its type is null. Throws IndexOutOfBoundsException when there are no
    // type arguments. Throws ClassCastException when the classifier is a type parameter.
    val kotlinType = this.kotlinType!!
    val argumentType = kotlinType.arguments[0].type!!
    val argumentClass = argumentType.classifier as KClass<*>
    // The class, KType and Java type all come from the same argument, so for List<String> all
    // three describe String.
    val type = JvmSignatures.javaTypeOf(argumentType)
    return TypeInfo(argumentClass, argumentType, type)
}

fun String.toStringToken(): StringToken = StringToken(this)

/** Creates a [Handler] whose messages are not synchronized with vsync. */
fun createAsyncHandler(looper: Looper): Handler {
    // On API 28 and later the platform's async factory is used.
    if (Build.VERSION.SDK_INT >= 28) {
        return HandlerApi28.createAsync(looper)
    }
    try {
        // Below API 28, the non-public Handler(Looper, Callback, boolean) constructor is called
        // with a null callback and async set to true.
        val parameterTypes = arrayOf(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
        return Handler::class.java.getDeclaredConstructor(*parameterTypes).newInstance(looper, null, true)
    } catch (e: IllegalAccessException) {
        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
        return Handler(looper)
    } catch (e: InstantiationException) {
        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
        return Handler(looper)
    } catch (e: NoSuchMethodException) {
        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
        return Handler(looper)
    } catch (e: InvocationTargetException) {
        // Exceptions thrown inside the constructor are unwrapped. Runtime exceptions and errors
        // are rethrown as they are, and any other cause is wrapped in RuntimeException.
        val cause = e.cause
        if (cause is RuntimeException) {
            throw cause
        }
        if (cause is Error) {
            throw cause
        }
        throw RuntimeException(cause)
    }
}

/** Methods are keyed by name and descriptor, fields by name, '#' and descriptor. */
fun memberSignature(signature: JvmSignatures): MemberSignature {
    return when (signature) {
        is MethodSignature -> MemberSignature(signature.name + signature.desc)
        is FieldSignature -> MemberSignature(signature.name + "#" + signature.desc)
        else -> throw NoWhenBranchMatchedException()
    }
}

fun focusTransactionManager(target: FocusTarget): FocusTransactionManager {
    // Throws ClassCastException unless the owner is an AndroidComposeView whose focus owner is a
    // FocusOwnerImpl.
    return ((NodeFunctions.requireOwner(target) as AndroidComposeView).focusOwner as FocusOwnerImpl).transactionManager
}

fun ResolverContext.lazyAnnotations(annotationsOwner: AnnotationOwner): LazyAnnotations {
    return LazyAnnotations(this, annotationsOwner, false)
}

/**
 * Picks the qualifier to use from [qualifiers]. In covariant position the one found in the set
 * is used unless [own] overrides it; otherwise the set together with [own] must hold exactly one.
 */
fun <T> selectQualifier(qualifiers: Set<T>, low: T, high: T, own: T?, covariant: Boolean): T? {
    // When both are in the set, low wins over high; own then replaces the found value, except that
    // a found low against own high gives null. For example, set {low} with own high gives null,
    // set {high} with own low gives low, and an empty set with own null gives null.
    if (covariant) {
        val found = if (qualifiers.contains(low)) {
            low
        } else if (qualifiers.contains(high)) {
            high
        } else {
            null
        }
        return if (found == low && own == high) null else own ?: found
    }
    // Otherwise own is added and the result is the single element, or null when there are none or
    // several. For example, {low} with own low gives low, and {low} with own high gives null.
    return (if (own != null) (qualifiers + own).toSet() else qualifiers).singleOrNull()
}

/** Loads the class without initializing it, or returns null when it does not exist. */
fun ClassLoader.tryLoadClass(fqName: String): Class<*>? {
    return try {
        // Passing false means static initializers do not run. Only ClassNotFoundException becomes
        // null; other loading errors propagate.
        Class.forName(fqName, false, this)
    } catch (e: ClassNotFoundException) {
        null
    }
}
