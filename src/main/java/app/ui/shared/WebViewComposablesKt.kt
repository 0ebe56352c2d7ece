/*
 * Compose functions that link a web view bridge to a handler, pick a wide or narrow message layout
 * from the window size class, and show the connectivity, load-failure and web-view-unavailable
 * error screens, next to standalone helpers for URL builders, property signatures, int packing,
 * entry lookup and streams. Each composable first builds a dirty mask from changed, with one
 * three-bit slot per parameter filled from the composer's answer for that argument. It then either
 * takes the composer.B() skip path or substitutes defaults and renders. LoadErrorContent chooses
 * between CouldNotLoadError and ConnectivityError, and buildUrl relies on takeFrom. Every
 * composable ends by storing a restart object, built from the resolved arguments and the original
 * changed value, in the scope returned by composer.v().
 */
package app.ui.shared

import D.X_2
import D.Z_2
import D0.L_2
import V.N_2
import V.i0_2
import actions.DefaultAction
import androidx.compose.foundation.layout.FillElement
import bridge.WebViewBridge
import bridgestate.BridgeStates
import bridgeui.BridgeEffectBlock
import bridgeui.BridgeEffectRestart
import bridgeui.BridgeState
import entries.Entry
import errorhost.ErrorHostRestart
import errorscopes.ActionErrorRestart
import errorui.ErrorAction
import errorui.ErrorDialogInfo
import errorui.ErrorInfo
import errorui.ErrorViews
import handlers.DefaultHandler
import icons.AppIcons
import loaderrors.ErrorRestart
import message.MessageRestart
import payloads.TargetPayload
import qg.P
import theme.WindowSizeLocals
import webviewerrors.ErrorScopeRestart
import java.io.Serializable

abstract class WebViewComposablesKt : G1.k_2 {
    companion object {

        /** Starts the effect that connects [webViewBridge] to [handler] while in composition. */
        @JvmStatic
        fun WebViewBridgeEffect(webViewBridge: WebViewBridge, handler: Qe.n?, composer: V.q_2, changed: Int, defaults: Int) {
            composer.X(-1126895500)
            var dirty: Int
            // The webViewBridge slot (bits 1-2, mask 6) is filled only when changed leaves it
            // empty: 4 when composer.g(webViewBridge) returns true, otherwise 2, ORed with the
            // incoming changed bits.
            if ((changed and 6) == 0) {
                dirty = (if (composer.g(webViewBridge)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            // Bit value 2 in defaults marks handler as omitted; its slot is then forced to 0x30,
            // whose bit 4 still matches the skip test below.
            val handlerDefault = defaults and 2
            if (handlerDefault != 0) {
                dirty = dirty or 0x30
            } else if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.i(handler)) 32 else 16)
            }
            val resolvedHandler: Qe.n?
            if ((dirty and 0x13) == 18 && composer.B()) {
                composer.P()
                // On the skip path the passed handler is kept even when defaults marks it omitted,
                // so the restart receives it unchanged.
                resolvedHandler = handler
            } else {
                if (handlerDefault != 0) {
                    resolvedHandler = DefaultHandler(12)
                } else {
                    resolvedHandler = handler
                }
                // The state comes from the bridge's messages before the block is built, because
                // the block captures it and composer.i(state) takes part in the rebuild check.
                val state: BridgeState = BridgeStates.rememberState(webViewBridge.messages, composer)
                composer.W(1904998468)
                // The cached block is rebuilt when the bridge slot holds 4, the handler slot holds
                // 32, or composer.i(state) is true; a defaulted handler slot (0x30) masks to 48,
                // not 32, so it never forces a rebuild by itself.
                val invalid = ((dirty and 0xe) == 4) or ((dirty and 0x70) == 32) or composer.i(state)
                var block = composer.K()
                // A value identical to V.m.a from composer.K() also forces construction, and the
                // new block is written back through composer.i0.
                if (invalid || block === V.m.a) {
                    block = BridgeEffectBlock(webViewBridge, state, resolvedHandler, null)
                    composer.i0(block)
                }
                val effect = block as Qe.n
                composer.t(false)
                V.r_2.f(effect, composer, webViewBridge)
            }
            // Runs after both paths, so whenever composer.v() returns a scope it gets a restart
            // built from the resolved handler and the original changed and defaults.
            val scope: i0_2? = composer.v()
            if (scope != null) {
                scope.d = BridgeEffectRestart(webViewBridge, resolvedHandler, changed, defaults, 0)
            }
        }

        /** Shows a titled message, choosing the layout from the current window size class. */
        @JvmStatic
        fun AdaptiveMessage(
            title: String,
            text: String,
            icon: Int,
            modifier: h0.l_2?,
            onDismiss: Qe.a_2?,
            content: d0.b_2,
            composer: V.q_2,
            changed: Int,
            defaults: Int
        ) {
            composer.X(-1425995071)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.g(title)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            // Slots follow parameter order in steps of three bits: title 6, text 0x30, icon 0x180,
            // modifier 0xc00, onDismiss 0x6000, content 0x30000; icon alone is checked with
            // composer.e.
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(text)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.e(icon)) 256 else 128)
            }
            // Defaults bit 8 covers modifier and bit 0x10 covers onDismiss; either one forces its
            // slot to both bits, which still satisfies the skip test.
            val modifierDefault = defaults and 8
            var modifierValue: h0.l_2?
            if (modifierDefault != 0) {
                dirty = dirty or 0xc00
                modifierValue = modifier
            } else if ((changed and 0xc00) == 0) {
                modifierValue = modifier
                dirty = dirty or (if (composer.g(modifier)) 2048 else 1024)
            } else {
                modifierValue = modifier
            }
            val dismissDefault = defaults and 0x10
            var dismiss: Qe.a_2?
            if (dismissDefault != 0) {
                dirty = dirty or 0x6000
                dismiss = onDismiss
            } else if ((changed and 0x6000) == 0) {
                dismiss = onDismiss
                dirty = dirty or (if (composer.i(onDismiss)) 16384 else 8192)
            } else {
                dismiss = onDismiss
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composer.i(content)) 131072 else 65536)
            }
            // 0x12493 keeps bit 0 and the lowest bit of each of the six slots; 74898 is 0x12492,
            // so the test passes only with bit 0 clear and every slot holding the 2-style mark,
            // never a 4.
            if ((0x12493 and dirty) == 74898 && composer.B()) {
                composer.P()
            } else {
                // Defaults are substituted only on the render path; on the skip path modifierValue
                // and dismiss keep the passed values, and those go into the restart.
                if (modifierDefault != 0) {
                    modifierValue = h0.i_2.a
                }
                if (dismissDefault != 0) {
                    dismiss = null
                }
                // The cast throws if the local holds anything other than a U.b_2.
                val windowSizeClass = composer.m(WindowSizeLocals.LocalWindowSizeClass) as U.b_2
                // Width class 2 gets the wide layout, everything else the narrow one
                if (U.c_2.a(windowSizeClass.a, 2)) {
                    composer.W(382434903)
                    // dirty and 0x7fffe clears bit 0 and forwards bits 1-18 unchanged, which lines
                    // up because both layouts take the same six arguments in the same order.
                    l0.e_2.b(title, text, icon, modifierValue, dismiss, content, composer, dirty and 0x7fffe)
                    composer.t(false)
                } else {
                    composer.W(382679865)
                    l0.s_2.c(title, text, icon, modifierValue, dismiss, content, composer, dirty and 0x7fffe)
                    composer.t(false)
                }
            }
            val scope: i0_2? = composer.v()
            if (scope != null) {
                scope.d = MessageRestart(title, text, icon, modifierValue, dismiss, content, changed, defaults)
            }
        }

        /** Error screen shown when there is no network connection. */
        @JvmStatic
        fun ConnectivityError(
            action: ErrorAction,
            modifier: h0.l_2?,
            contentPadding: X_2?,
            onDismiss: Qe.a_2?,
            info: ErrorInfo?,
            composer: V.q_2,
            changed: Int,
            defaults: Int
        ) {
            composer.X(-1116246289)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.g(action)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            // Defaults bit 2 marks modifier and bit 8 marks onDismiss; contentPadding and info
            // have no default bits and are rebuilt whenever the defaults branch below runs.
            val modifierDefault = defaults and 2
            var modifierValue: h0.l_2?
            if (modifierDefault != 0) {
                dirty = dirty or 0x30
                modifierValue = modifier
            } else if ((changed and 0x30) == 0) {
                modifierValue = modifier
                dirty = dirty or (if (composer.g(modifier)) 32 else 16)
            } else {
                modifierValue = modifier
            }
            // contentPadding's slot (0x180) is set to both bits without asking the composer; a
            // defaulted onDismiss gets 0xc00 the same way through 0xd80.
            var dirtyWithDefaults = dirty or 0x180
            val dismissDefault = defaults and 8
            var dismiss: Qe.a_2?
            if (dismissDefault != 0) {
                dirtyWithDefaults = dirty or 0xd80
                dismiss = onDismiss
            } else if ((changed and 0xc00) == 0) {
                dismiss = onDismiss
                dirtyWithDefaults = dirtyWithDefaults or (if (composer.i(onDismiss)) 2048 else 1024)
            } else {
                dismiss = onDismiss
            }
            // info's slot 0x6000 gets only 0x2000 when empty, which is the bit the skip test
            // expects.
            if ((changed and 0x6000) == 0) {
                dirtyWithDefaults = dirtyWithDefaults or 0x2000
            }
            val padding: X_2?
            val errorInfo: ErrorInfo?
            if ((dirtyWithDefaults and 0x2493) == 9362 && composer.B()) {
                composer.P()
                padding = contentPadding
                errorInfo = info
            } else {
                composer.R()
                val flags: Int
                // When bit 0 of changed is set and composer.A() returns false, the passed
                // contentPadding and info are reused and no defaults are built.
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    // Clearing 0xe000 drops info's slot, since info reaches ErrorView inside
                    // errorInfo rather than as its own slot.
                    flags = dirtyWithDefaults and 0xe000.inv()
                    padding = contentPadding
                    errorInfo = info
                } else {
                    // This branch sets padding to 40 on every side and builds a new ErrorInfo from
                    // string resources with the Offline icon and a dialog, whatever contentPadding
                    // and info were passed.
                    modifierValue = if (modifierDefault != 0) h0.i_2.a else modifierValue
                    val spacing = 40f
                    val defaultPadding = Z_2(spacing, spacing, spacing, spacing)
                    if (dismissDefault != 0) {
                        // dismiss is replaced only when defaults bit 8 is set; it becomes the last
                        // argument of ErrorDialogInfo.
                        dismiss = DefaultAction(7)
                    }
                    errorInfo = ErrorInfo(
                        Se.a_2.h0(2131886257, composer), Se.a_2.h0(2131886249, composer), AppIcons.Offline,
                        ErrorDialogInfo(
                            Se.a_2.h0(2131886253, composer), Se.a_2.h0(2131886254, composer),
                            Se.a_2.h0(2131886723, composer), dismiss
                        )
                    )
                    flags = dirtyWithDefaults and 0xe000.inv()
                    padding = defaultPadding
                }
                composer.u()
                composer.W(1818987665)
                composer.t(false)
                // The flag argument keeps contentPadding's slot at 0x380, ErrorView's third slot,
                // and shifts action's bits 1-3 left by 12 into bits 13-15, its fifth slot.
                // Example: flags 0x184 gives 0x180 or 0x4000 = 0x4180.
                ErrorViews.ErrorView(
                    errorInfo, L_2.B(modifierValue, "testTag:features:common:connectivityError"), padding, 0L, action, null,
                    composer, (flags and 0x380) or ((flags shl 12) and 0xe000), 40
                )
            }
            val scope: i0_2? = composer.v()
            if (scope != null) {
                // The restart captures the substituted modifier, padding, dismiss and errorInfo
                // rather than the original arguments.
                scope.d = ActionErrorRestart(action, modifierValue, padding, dismiss, errorInfo, changed, defaults, 4)
            }
        }

        /** Error screen shown when content failed to load. */
        @JvmStatic
        fun CouldNotLoadError(
            action: ErrorAction,
            modifier: h0.l_2?,
            contentPadding: X_2?,
            info: ErrorInfo?,
            composer: V.q_2,
            changed: Int,
            defaults: Int
        ) {
            composer.X(-1914149820)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.g(action)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            val modifierDefault = defaults and 2
            var modifierValue: h0.l_2?
            if (modifierDefault != 0) {
                dirty = dirty or 0x30
                modifierValue = modifier
            } else if ((changed and 0x30) == 0) {
                modifierValue = modifier
                dirty = dirty or (if (composer.g(modifier)) 32 else 16)
            } else {
                modifierValue = modifier
            }
            // contentPadding's slot is forced to 0x180, and info's slot 0xc00 gets 0x400 when
            // empty, giving 0x580; only modifier has a defaults bit.
            var dirtyWithDefaults = dirty or 0x180
            if ((changed and 0xc00) == 0) {
                dirtyWithDefaults = dirty or 0x580
            }
            val padding: X_2?
            val errorInfo: ErrorInfo?
            if ((dirtyWithDefaults and 0x493) == 1170 && composer.B()) {
                composer.P()
                padding = contentPadding
                errorInfo = info
            } else {
                composer.R()
                val flags: Int
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    // Clearing 0x1c00 drops info's slot before the flags are forwarded.
                    flags = dirtyWithDefaults and 0x1c00.inv()
                    padding = contentPadding
                    errorInfo = info
                } else {
                    // Compared with ConnectivityError, the ErrorInfo built here has a null dialog
                    // and the Warning icon; padding is again 40 on every side.
                    modifierValue = if (modifierDefault != 0) h0.i_2.a else modifierValue
                    val spacing = 40f
                    val defaultPadding = Z_2(spacing, spacing, spacing, spacing)
                    errorInfo = ErrorInfo(
                        Se.a_2.h0(2131886258, composer), Se.a_2.h0(2131886250, composer), AppIcons.Warning, null
                    )
                    padding = defaultPadding
                    flags = dirtyWithDefaults and 0x1c00.inv()
                }
                composer.u()
                composer.W(1818987665)
                composer.t(false)
                // Flags are forwarded with the same slot mapping as in ConnectivityError:
                // contentPadding stays at 0x380 and action moves to 0xe000.
                ErrorViews.ErrorView(
                    errorInfo, L_2.B(modifierValue, "testTag:features:common:couldNotLoadError"), padding, 0L, action, null,
                    composer, (flags and 0x380) or ((flags shl 12) and 0xe000), 40
                )
            }
            val scope: i0_2? = composer.v()
            if (scope != null) {
                scope.d = ErrorRestart(action, modifierValue, padding, errorInfo, changed, defaults, 5)
            }
        }

        /** Error screen shown when no WebView is available on the device. */
        @JvmStatic
        fun WebViewUnavailableError(
            action: ErrorAction,
            modifier: h0.l_2?,
            contentPadding: X_2?,
            info: ErrorInfo?,
            composer: V.q_2,
            changed: Int
        ) {
            // There is no defaults parameter, so modifier is never substituted and is used as
            // passed, both for ErrorView and in the restart.
            composer.X(304722147)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.g(action)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(modifier)) 32 else 16)
            }
            // The slot layout matches CouldNotLoadError: padding is forced to 0x180 and info gets
            // 0x400 when empty.
            var dirtyWithDefaults = dirty or 0x180
            if ((changed and 0xc00) == 0) {
                dirtyWithDefaults = dirty or 0x580
            }
            val padding: X_2?
            val errorInfo: ErrorInfo?
            if ((dirtyWithDefaults and 0x493) == 1170 && composer.B()) {
                composer.P()
                padding = contentPadding
                errorInfo = info
            } else {
                composer.R()
                val flags: Int
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    flags = dirtyWithDefaults and 0x1c00.inv()
                    padding = contentPadding
                    errorInfo = info
                } else {
                    // This branch builds its own padding and an ErrorInfo with a null dialog and
                    // the Warning icon, taking its strings from resources other than
                    // CouldNotLoadError's.
                    val spacing = 40f
                    val defaultPadding = Z_2(spacing, spacing, spacing, spacing)
                    errorInfo = ErrorInfo(
                        Se.a_2.h0(2131886260, composer), Se.a_2.h0(2131886252, composer), AppIcons.Warning, null
                    )
                    flags = dirtyWithDefaults and 0x1c00.inv()
                    padding = defaultPadding
                }
                composer.u()
                composer.W(1818987665)
                composer.t(false)
                ErrorViews.ErrorView(
                    errorInfo, L_2.B(modifier, "testTag:features:common:webViewUnavailableError"), padding, 0L, action, null,
                    composer, (flags and 0x380) or ((flags shl 12) and 0xe000), 40
                )
            }
            val scope: i0_2? = composer.v()
            if (scope != null) {
                scope.d = ErrorScopeRestart(action, modifier, padding, errorInfo, changed, 11)
            }
        }

        /** Packs [value] into the upper 32 bits of a long, leaving the lower half zero. */
        @JvmStatic
        fun packLong(value: Int): Long {
            val lowerDefault = v0.a_2.n
            // Shifts value into bits 32-63; the low half is 0L and the mask, which is 0. Example:
            // 1 gives 4294967296, and -1 gives 0xFFFFFFFF00000000 because the sign-extended upper
            // bits shift out.
            return (value.toLong() shl 32) or (0L and 0xffffffffL)
        }

        /**
         * A new D_2 is filled by takeFrom, so every assignment lands on the copy and builder is
         * never the receiver of a write; the result is whatever copy.b() returns.
         */
        @JvmStatic
        fun buildUrl(builder: app.http.D_2): app.http.I_2 {
            val copy = app.http.D_2()
            copy.takeFrom(builder)
            return copy.b()
        }

        /** Shows the matching load error once [showError] is set, retrying through [onRetry]. */
        @JvmStatic
        fun LoadErrorContent(
            isOnline: Boolean,
            showError: Boolean,
            onRetry: Qe.a_2,
            modifier: h0.l_2?,
            composer: V.q_2,
            changed: Int
        ) {
            composer.X(-377222417)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.h(isOnline)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.h(showError)) 32 else 16)
            }
            val modifierValue: h0.l_2?
            if ((((if ((changed and 0x180) == 0) dirty or (if (composer.i(onRetry)) 256 else 128) else dirty) or 0xc00) and 0x493) == 1170 && composer.B()) {
                composer.P()
                modifierValue = modifier
            } else {
                // On the render path the passed modifier is not used: the restart receives
                // h0.i_2.a, and both error screens get fillMaxSize from d_2.c.
                val defaultModifier = h0.i_2.a
                // Nothing is drawn while showError is false; isOnline only chooses which screen
                // appears.
                if (showError) {
                    if (isOnline) {
                        composer.W(1976290159)
                        val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
                        // changed 0 lets the callee fill every slot itself. defaults 12 lacks bit
                        // 2, so fillMaxSize is kept, and padding and info come from the callee's
                        // defaults branch.
                        CouldNotLoadError(ErrorAction(Se.a_2.h0(2131886361, composer), onRetry), fillMaxSize, null, null, composer, 0, 12)
                        composer.t(false)
                    } else {
                        composer.W(1976577622)
                        val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
                        // defaults 28 is 16 + 8 + 4: bit 2 is clear, so fillMaxSize stays, and bit
                        // 8 makes ConnectivityError use DefaultAction(7) for dismiss.
                        ConnectivityError(ErrorAction(Se.a_2.h0(2131886792, composer), onRetry), fillMaxSize, null, null, null, composer, 0, 28)
                        composer.t(false)
                    }
                }
                modifierValue = defaultModifier
            }
            val scope: i0_2? = composer.v()
            if (scope != null) {
                scope.d = ErrorHostRestart(isOnline, showError, onRetry, modifierValue, changed, 2)
            }
        }

        /** Copies this channel into [first] and [second] in the background. */
        @JvmStatic
        fun io.ktor.utils.io.s_2.copyToBoth(first: io.ktor.utils.io.o_2, second: io.ktor.utils.io.o_2?) {
            // Hands qg.d0_2.a, P.b and a qe.b_2 built from this receiver and both targets to
            // qg.H_2.C, then registers an N_2 holding first and second on the result through p;
            // second may be null.
            qg.H_2.C(qg.d0_2.a, P.b, null, qe.b_2(this, first, second, null), 2).p(N_2(first, 17, second))
        }

        @JvmStatic
        fun List<Entry>.findTargetEntry(): Entry? {
            // Returns the first entry whose payload is a TargetPayload and ignores later matches;
            // returns null for an empty list or when none matches.
            return firstOrNull { it.payload is TargetPayload }
        }

        @JvmStatic
        fun getPropertySignature(
            proto: Af.G_2,
            nameResolver: Cf.f_2,
            typeTable: Cf.g_2,
            field: Boolean,
            synthetic: Boolean,
            requireHasFieldFlag: Boolean
        ): yf.q_2? {
            val propertySignature: Gf.o_2 = Df.k_2.d
            // Returns null when Ye.b_2.G finds nothing. On success, signature.b is a flag word and
            // signature.d the synthetic method.
            val signature: Df.e_2 = Ye.b_2.G(proto, propertySignature) ?: return null
            // field is checked first, so with field and synthetic both true the synthetic method
            // is never considered.
            if (field) {
                val registry: Gf.i_2 = Ef.h_2.a_4
                // requireHasFieldFlag is passed on to Ef.h_2.b; a null from it returns null
                // instead of trying the synthetic method.
                val fieldSignature: Ef.d_2 = Ef.h_2.b(proto, nameResolver, typeTable, requireHasFieldFlag) ?: return null
                return l0.s_2.g(fieldSignature)
            }
            // The flag bit with value 2 in signature.b must be set; the result is the synthetic
            // method's name string followed directly by its descriptor string, both resolved
            // through nameResolver.
            if (synthetic && (signature.b and 2) == 2) {
                val syntheticMethod: Df.c_2 = signature.d
                val name = nameResolver.getString(syntheticMethod.c)
                val desc = nameResolver.getString(syntheticMethod.d)
                return yf.q_2(name + desc)
            }
            // Reached when neither path applies, including when field and synthetic are both
            // false.
            return null
        }

        @JvmStatic
        fun getPropertySignatureDefault(
            proto: Af.G_2,
            nameResolver: Cf.f_2,
            typeTable: Cf.g_2,
            field: Boolean,
            synthetic: Boolean,
            mask: Int
        ): yf.q_2? {
            // Mask bit 8 forces field to false and bit 0x10 forces synthetic to false, and
            // requireHasFieldFlag is always true. Example: mask 24 clears both, so the call
            // returns null after the signature lookup; mask 0 keeps both arguments.
            return getPropertySignature(
                proto, nameResolver, typeTable,
                if ((mask and 8) != 0) false else field,
                if ((mask and 0x10) != 0) false else synthetic,
                true
            )
        }

        @JvmStatic
        fun performanceConsoleUrl(projectId: String, appId: String): String {
            // Passes a fixed console prefix, projectId, a fixed segment and appId to q7.a_2.m in
            // that order; neither id is checked or encoded here.
            return q7.a_2.m("https://console.firebase.google.com/project/", projectId, "/performance/app/android:", appId)
        }

        @JvmStatic
        fun shimmer(highlightColor: Long): pc.d_2 {
            // The value is read on every call, and the cast throws if it is null or not a y.H_2.
            val animationSpec = pc.a_2.a.value as y.H_2
            return pc.d_2(highlightColor, animationSpec, 0.6f)
        }

        /** Copies every part of [url] into this builder; parameters are copied into a fresh builder. */
        @JvmStatic
        fun app.http.D_2.takeFrom(url: app.http.D_2) {
            // Most fields are assigned straight from url, so any mutable objects among them end up
            // shared with url. Parameters instead go into the fresh builder from F_2.c(), filled
            // by l0.e_2.d from url.i, so this.i is never the same object as url.i. j is derived
            // from that builder only after it has been filled.
            a = url.a
            b = url.b
            c = url.c
            h = url.h
            e = url.e
            f = url.f
            val parameters: app.http.B_2 = app.ui.util2.F_2.c()
            l0.e_2.d(parameters, url.i)
            i = parameters
            j = de.b_2(parameters)
            g = url.g
            d = url.d
        }

        @JvmStatic
        suspend fun readAll(channel: io.ktor.utils.io.s_2): Serializable {
            // Passes channel to R5.a_2.K and that result to ka.j_2.C; because the function
            // suspends, it must be called from a coroutine.
            return ka.j_2.C(R5.a_2.K(channel))
        }
    }
}
