/*
 * Draws one of two unrelated pieces of UI, chosen by kind. The first is a mini player: it builds
 * an HTML page that embeds a web video player, loads the page into a web view, and keeps the host,
 * the back button and the player mode in step with it. The second is the content of a button, with
 * optional text, icons and style overrides. The two constructors fill the nine shared slots in
 * different orders, and invoke casts them back per kind. Every remembered value uses one pattern:
 * open a replaceable group, test its inputs with changed, reuse the remembered value unless an
 * input changed or the slot holds the EMPTY sentinel, then end the group.
 */
package app.miniplayer

import app.events.AdConfig
import app.events.MediaItem
import app.feed.MultiActionLambda
import app.solratix.InkWebViewState
import app.player.MiniPlayerViewModel
import app.player.PlayerConfig
import bridgeui.BridgeComposables
import com.google.crypto.tink.shaded.protobuf.ThemePresets
import control.PlayerHost
import controls.ModeStateLambda
import coroutines.ContextScope
import design.ButtonAppearance
import graphics.Color
import icons.ButtonIcon
import navigation.BackHandlers
import playerui.MiniPlayerViews
import playlist.PlaylistJson
import app.dispatch4.Composer
import runtime.ComposerDefaults
import runtime.Effects
import runtime.MutableState
import runtime.ScopeHolder
import scopes.CompositionScopes
import text.TextStyle
import theme.AppTheme
import theme.ThemeLocals
import ui.CommonComposables
import webview.InitialLoadState
import webview.WebContentData

/**
 * Content lambda shared by the mini player (kind 0) and a styled button (kind 1).
 */
class MiniPlayerLambda private constructor(
    val kind: Int,
    val source: Any?,
    val style: Any?,
    val target: Any?,
    val option: Any?,
    val flag: Boolean,
    val state: Any?,
    val primary: Any?,
    val secondary: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Mini player form, kind 0. Slots: viewModel in source, mode in style, host in target, onClose
     * in option, enabled in flag, modeState in state, onModeChange in primary and onAction in
     * secondary.
     */
    constructor(
        viewModel: MiniPlayerViewModel?,
        mode: PlayerMode?,
        host: PlayerHost?,
        onClose: Function0<*>?,
        enabled: Boolean,
        modeState: MutableState<*>?,
        onModeChange: Function1<*, *>?,
        onAction: Function1<*, *>?,
    ) : this(0, viewModel, mode, host, onClose, enabled, modeState, onModeChange, onAction)

    /**
     * Button form, kind 1. Slots: text in state, allCaps in option, color in target, appearance in
     * style, the leading icon in primary and the trailing icon in secondary, which is where the
     * else branch of invoke reads them.
     */
    constructor(
        textStyle: TextStyle?,
        appearance: ButtonAppearance?,
        color: Color?,
        allCaps: Boolean?,
        text: String?,
        leadingIcon: ButtonIcon?,
        trailingIcon: ButtonIcon?,
        enabled: Boolean,
    ) : this(1, textStyle, appearance, color, allCaps, enabled, text, leadingIcon, trailingIcon)

    /**
     * composerValue must be a Composer in both branches, and changedValue is read only by the
     * button branch. Each branch returns Unit.
     */
    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerValue as Composer
                val viewModel = source as MiniPlayerViewModel
                val adConfig = viewModel.adConfig.value as AdConfig?
                if (adConfig != null) {
                    val playerConfig = viewModel.playerConfig.value as PlayerConfig
                    // The preset name comes from the theme in the composition and is written into
                    // the page's dynamicTheme block.
                    val preset = ThemePresets.presetName(composer.consume(ThemeLocals.LocalTheme) as AppTheme)
                    composer.startReplaceableGroup(20033520)
                    // The chain uses `or` rather than `||`, so every changed call runs on every
                    // pass whatever the earlier ones return. The same holds for each chain below.
                    val mediaChanged = composer.changed(playerConfig) or composer.changed(adConfig) or composer.changed(viewModel)
                    var mediaValue = composer.rememberedValue()
                    val empty = ComposerDefaults.EMPTY
                    if (mediaChanged || mediaValue === empty) {
                        // Missing event fields fall back to empty strings and 0.0. A null
                        // currentEvent therefore still yields a MediaItem, with mediaId "" and
                        // position 0.0.
                        val event = viewModel.currentEvent
                        val mediaId = event?.mediaId ?: ""
                        val title = event?.title ?: ""
                        val description = event?.description ?: ""
                        val position = event?.position ?: 0.0
                        val duration = event?.duration ?: 0.0
                        val thumbnailUrl = event?.thumbnailUrl ?: ""
                        mediaValue = MediaItem(mediaId, title, position, duration, description, thumbnailUrl, 64)
                        composer.updateRememberedValue(mediaValue)
                    }
                    val mediaItem = mediaValue as MediaItem
                    composer.end(false)
                    val navigator = CommonComposables.rememberWebNavigator(composer)
                    val bridge = BridgeComposables.rememberBridge(composer)
                    val baseUrl = playerConfig.baseUrl
                    // The three nested groups opened here are closed in reverse order by the end
                    // calls that follow. A start without its matching end would leave the
                    // composer's group nesting unbalanced.
                    composer.startReplaceableGroup(1985832335)
                    composer.startReplaceableGroup(773894976)
                    composer.startReplaceableGroup(-492369756)
                    // This holder has no keys. It is created on the first pass only, and the same
                    // scope is reused while the group stays in the composition.
                    val rememberedHolder = composer.rememberedValue()
                    val holder = if (rememberedHolder === empty) {
                        val createdHolder = CompositionScopes.createHolder(Effects.compositionContext(composer), composer)
                        composer.updateRememberedValue(createdHolder)
                        createdHolder
                    } else {
                        rememberedHolder
                    }
                    composer.end(false)
                    val scope = (holder as ScopeHolder).scope
                    composer.end(false)
                    composer.startReplaceableGroup(1802620453)
                    val stateChanged = composer.changed(baseUrl) or composer.changed(scope)
                    var stateValue = composer.rememberedValue()
                    if (stateChanged || stateValue === empty) {
                        // Each new InkWebViewState starts at InitialLoadState with the remembered
                        // scope and baseUrl, and is rebuilt when either of those changes.
                        val created = InkWebViewState(InitialLoadState, scope as ContextScope, baseUrl, true)
                        composer.updateRememberedValue(created)
                        stateValue = created
                    }
                    val webViewState = stateValue as InkWebViewState
                    composer.end(false)
                    composer.end(false)
                    // The player type comes from the mode given at construction, not from
                    // modeState, and goes into the page's dynamicTheme type.
                    val playerType = (style as PlayerMode).type
                    val playerUrl = playerConfig.playerUrl
                    val pageBaseUrl = playerConfig.baseUrl
                    composer.startReplaceableGroup(-1533510930)
                    composer.startReplaceableGroup(-2108797803)
                    // The page is rebuilt only when the player URL, the media item, the page base
                    // URL, gdpr or gdprConsent changes. Otherwise the remembered WebContentData is
                    // reused.
                    val pageChanged = composer.changed(playerUrl) or composer.changed(mediaItem) or composer.changed(pageBaseUrl)
                    val gdpr = playerConfig.gdpr
                    val gdprChanged = pageChanged or composer.changed(gdpr)
                    val gdprConsent = playerConfig.gdprConsent
                    val contentChanged = gdprChanged or composer.changed(gdprConsent)
                    var contentValue = composer.rememberedValue()
                    if (contentChanged || contentValue === empty) {
                        // The page loads the player script from playerUrl and embeds the player in
                        // the InkAndroidVideo div with these params. Each player event goes to the
                        // app as a miniPlayerMediaEvent message through
                        // window.AndroidSolraTix.webToNative, and playerReadyEvent is posted on
                        // load. window.SolraTix.nativeToWeb maps play, pause, stop, resume, mute,
                        // unmute, theme, mode and check-status messages to player calls; any other
                        // type throws and is logged as an error. autoplay is the string "true",
                        // position is inserted as a bare number, and trimIndent drops the shared
                        // two-space indent and the first and last blank lines.
                        val autoPlay = true.toString()
                        val playList = PlaylistJson.fromMediaItem(mediaItem).toString().replace("<", "\\u003c")
                        // Page that embeds the player and relays events between it and the app.
                        val html = (
                            "\n  <html>\n  <body onload=\"javascript:sendReadyEvent()\" style=\"margin: 0px;\">\n  <div id=\"InkAndroidVideo\" style=\"margin: 0px; height: 2px;\"></div>\n  <script src=\"${playerUrl}" +
                                "\"></script>\n  <script type=\"text/javascript\">\n    var onPlayerApi = function(api) {\n      api.onEvent(function(event) {\n          console.log(\"Video - event received from the player: \"+ JSON.stringify(event, null, 2))\n          window.AndroidSolraTix.webToNative(JSON.stringify({ type: 'miniPlayerMediaEvent', data: event }));\n      })\n    }\n    \n    var params = {\n      containerId: \"InkAndroidVideo\",\n      mediaId: \"${escapeJs(mediaItem.mediaId)}" +
                                "\",\n      mediaType: \"video\",\n      playList: ${playList}" +
                                ",\n      autoplay: \"${autoPlay}" +
                                "\",\n      embedLayout: true,\n      responsive: true,\n      autohide: 3000,\n      position: ${mediaItem.position}" +
                                ",\n      closeButton: true,\n      miniplayerButton: true,\n      fw_site: \"${escapeJs(adConfig.siteId)}" +
                                "\",\n      userRole: \"${escapeJs(adConfig.userRole)}" +
                                "\",\n      dynamicTheme: {\n        \"preset\": \"${escapeJs(preset)}" +
                                "\",\n        \"type\": \"${escapeJs(playerType)}" +
                                "\",\n      },\n      onApi: onPlayerApi,\n      isApplication: true,\n      gaid: \"${escapeJs(adConfig.advertisingId)}" +
                                "\",\n      fw_gdpr: \"${escapeJs(gdpr)}" +
                                "\",\n      fw_gdpr_consent: \"${escapeJs(gdprConsent)}" +
                                "\",\n    };\n    \n    RP.embedPlayer(params);\n    \n    console.log(\"Video - player params: \" + JSON.stringify(params, null, 2))\n    \n    window.SolraTix = {\n        nativeToWeb: function(json) {\n            try {\n                var event = JSON.parse(json);\n                var player = RP.Players.InkAndroidVideo;\n                \n                console.log(\"Video - event to be sent to player: \"+ JSON.stringify(event, null, 2))\n                \n                if (event.type == 'playEvent') {\n                    console.log('received play event');\n                    player.play();\n                } else if (event.type == 'pauseEvent') {\n                    console.log('received pause event');\n                    player.pause();\n                } else if (event.type == 'stopEvent') {\n                    console.log('received stop event');\n                    player.pause();\n                    player.currentTime = 0;\n                } else if (event.type == 'resumeEvent') {\n                    console.log('received resume event');\n                    player.seekTo(event.position);\n                    player.play();\n                } else if (event.type == 'muteEvent') {\n                    console.log('received mute event');\n                    player.mute(true);\n                } else if (event.type == 'unmuteEvent') {\n                    console.log('received unmute event');\n                    player.mute(false);\n                } else if (event.type == 'configurePlayerTheme') {\n                    var obj = {\n                      preset: event.preset,\n                    };\n                    console.log('received configure theme event, send: ' + JSON.stringify(obj));\n                    player.configureTheme(obj);\n                } else if (event.type == 'configurePlayerMode') {\n                    var obj = {\n                      type: event.mode,\n                    };\n                    console.log('received configure mode event, send: ' + JSON.stringify(obj));\n                    player.configureTheme(obj);\n                } else if (event.type == 'checkStatusEvent') {\n                    console.log('received check status event');\n                    var playing = player.isPlaying();\n                    window.AndroidSolraTix.webToNative(JSON.stringify({ type: 'statusEvent', isPlaying: playing }));\n                } else {\n                    throw 'unknown event type = ' + event.type;\n                }\n            } catch (e) {\n                console.error('Failed to handle event from native app. Error: ' + e);\n            }\n        }\n    };\n    \n  </script>\n  <script type=\"text/javascript\">\n      function sendReadyEvent() {\n          console.log('sendReadyEvent');\n          window.AndroidSolraTix.webToNative(JSON.stringify({ type: 'playerReadyEvent' }));\n      }\n  </script>\n  </body>\n  </html>\n"
                            ).trimIndent()
                        // The page is passed as data, with pageBaseUrl as its base URL and utf-8
                        // as its encoding.
                        contentValue = WebContentData(html, pageBaseUrl, "utf-8", null, null)
                        composer.updateRememberedValue(contentValue)
                    }
                    val content = contentValue as WebContentData
                    composer.end(false)
                    composer.end(false)
                    val enabled = flag
                    composer.startReplaceableGroup(20082564)
                    val host = target as PlayerHost?
                    val hostChanged = composer.changedInstance(host)
                    val onClose = option as Function0<*>?
                    val closeChanged = hostChanged or composer.changed(onClose)
                    val modeState = state as MutableState<*>
                    val modeChanged = closeChanged or composer.changed(modeState)
                    val syncChanged = composer.changedFlag(enabled) or modeChanged or composer.changed(bridge)
                    var syncValue = composer.rememberedValue()
                    if (syncChanged || syncValue === empty) {
                        syncValue = HostSyncEffect(host, onClose, enabled, modeState, bridge, null)
                        composer.updateRememberedValue(syncValue)
                    }
                    val syncEffect = syncValue as Function2<*, *, *>
                    composer.end(false)
                    // The effect is keyed on host, onClose and enabled. modeState and bridge reach
                    // it only through the remembered syncEffect.
                    Effects.launchedEffect(host, onClose, enabled, syncEffect, composer)
                    composer.startReplaceableGroup(20100302)
                    val loadChanged = composer.changedInstance(content) or composer.changed(navigator)
                    var loadValue = composer.rememberedValue()
                    if (loadChanged || loadValue === empty) {
                        loadValue = LoadContentEffect(content, navigator, null)
                        composer.updateRememberedValue(loadValue)
                    }
                    val loadEffect = loadValue as Function2<*, *, *>
                    composer.end(false)
                    // Keyed on content, the WebContentData remembered above, together with the
                    // load effect built for it and the navigator.
                    Effects.launchedEffectFor(loadEffect, composer, content)
                    // The updated state holds the latest onModeChange. ModeChangeLambda receives
                    // that state rather than the function itself.
                    val currentModeAction = Effects.rememberUpdatedState(primary as Function1<*, *>?, composer)
                    val mode = modeState.value as PlayerMode?
                    composer.startReplaceableGroup(20114396)
                    val callbackChanged = composer.changed(modeState) or composer.changed(currentModeAction)
                    var callbackValue = composer.rememberedValue()
                    if (callbackChanged || callbackValue === empty) {
                        callbackValue = ModeChangeLambda(modeState, currentModeAction, 0)
                        composer.updateRememberedValue(callbackValue)
                    }
                    val modeCallback = callbackValue as Function1<*, *>
                    composer.end(false)
                    // The disposable effect is keyed on the mode value read from modeState on this
                    // pass.
                    Effects.disposableEffect(mode, modeCallback, composer)
                    // This group is opened whether or not the back handler is added, so the group
                    // structure around the conditional stays the same as the mode moves to and
                    // from Default.
                    composer.startReplaceableGroup(20135761)
                    // A back handler wired to the bridge is registered only while modeState holds
                    // PlayerMode.Default.
                    if ((modeState.value as PlayerMode?) == PlayerMode.Default) {
                        composer.startReplaceableGroup(20137890)
                        val backChanged = composer.changed(bridge)
                        var backValue = composer.rememberedValue()
                        if (backChanged || backValue === empty) {
                            backValue = BridgeActionLambda(bridge, 0)
                            composer.updateRememberedValue(backValue)
                        }
                        val onBack = backValue as Function0<*>
                        composer.end(false)
                        BackHandlers.backHandler(false, onBack, composer, 0, 1)
                    }
                    composer.end(false)
                    composer.startReplaceableGroup(20158381)
                    // The next four callbacks are each remembered against a single input: the view
                    // model, the bridge, and modeState for two ModeStateLambda instances that
                    // differ only in their second argument.
                    val viewModelChanged = composer.changed(viewModel)
                    var viewModelActionValue = composer.rememberedValue()
                    if (viewModelChanged || viewModelActionValue === empty) {
                        viewModelActionValue = MultiActionLambda(7, viewModel)
                        composer.updateRememberedValue(viewModelActionValue)
                    }
                    val onViewModelAction = viewModelActionValue as Function1<*, *>
                    composer.end(false)
                    composer.startReplaceableGroup(20147906)
                    val bridgeChanged = composer.changed(bridge)
                    var bridgeActionValue = composer.rememberedValue()
                    if (bridgeChanged || bridgeActionValue === empty) {
                        bridgeActionValue = BridgeActionLambda(bridge, 1)
                        composer.updateRememberedValue(bridgeActionValue)
                    }
                    val onBridgeAction = bridgeActionValue as Function0<*>
                    composer.end(false)
                    composer.startReplaceableGroup(20155137)
                    val expandChanged = composer.changed(modeState)
                    var expandValue = composer.rememberedValue()
                    if (expandChanged || expandValue === empty) {
                        expandValue = ModeStateLambda(modeState, 1)
                        composer.updateRememberedValue(expandValue)
                    }
                    val onExpandMode = expandValue as Function0<*>
                    composer.end(false)
                    composer.startReplaceableGroup(20152062)
                    val collapseChanged = composer.changed(modeState)
                    var collapseValue = composer.rememberedValue()
                    if (collapseChanged || collapseValue === empty) {
                        collapseValue = ModeStateLambda(modeState, 2)
                        composer.updateRememberedValue(collapseValue)
                    }
                    val onCollapseMode = collapseValue as Function0<*>
                    composer.end(false)
                    // The view receives the web view state, bridge and navigator built above, the
                    // four remembered callbacks, and onAction from secondary passed through
                    // unchanged.
                    MiniPlayerViews.miniPlayerView(
                        webViewState,
                        bridge,
                        navigator,
                        null,
                        onViewModelAction,
                        onBridgeAction,
                        onExpandMode,
                        onCollapseMode,
                        secondary as Function1<*, *>?,
                        composer,
                        0,
                    )
                }
                return Unit
            }
            else -> {
                val composer = composerValue as Composer
                val changed = (changedValue as Number).toInt()
                // The body is skipped only when changedValue has bit 0x10 set and bit 0x01 clear
                // and the composer reports skipping. For example, 16 or 18 can skip, while 17
                // always composes.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val appearance = style as ButtonAppearance
                    val textStyle = source as TextStyle?
                    val baseStyle = textStyle ?: appearance.textStyle
                    val color = target as Color?
                    val buttonStyle = TextStyle.copyWith(
                        baseStyle, color?.value ?: baseStyle.color, 0L, null, null, null, 0L, null, null, 0, 0L, null,
                        null, 0, 0, 16777214,
                    )
                    val allCapsOverride = option as Boolean?
                    val allCaps = allCapsOverride ?: appearance.allCaps
                    val contentColor = appearance.contentColor
                    val leadingIcon = primary as ButtonIcon?
                    val trailingIcon = secondary as ButtonIcon?
                    CommonComposables.buttonContent(state as String?, leadingIcon, trailingIcon, buttonStyle, contentColor, allCaps, flag, composer, 0)
                }
                return Unit
            }
        }
    }

    private fun escapeJs(value: Any?): String {
        val text = value.toString()
        val out = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> out.append("\\\\")
                '"' -> out.append("\\\"")
                '\'' -> out.append("\\'")
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                '<', '>', '&', '\u2028', '\u2029' -> out.append(String.format("\\u%04x", c.code))
                else -> if (c < ' ') out.append(String.format("\\u%04x", c.code)) else out.append(c)
            }
        }
        return out.toString()
    }
}
