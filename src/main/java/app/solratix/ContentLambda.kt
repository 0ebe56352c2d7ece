/*
 * Packs five unrelated one-argument callbacks into one class: kind picks a branch of invoke, and
 * payload, callback and extra are cast to that branch's types, so each kind must be built with
 * matching values. The secondary constructors fix the field order for kinds 2, 3 and 4, while
 * kinds 0 and 1 use the primary constructor. Branch 0 returns the built web view and branch 4 a
 * SessionDisposable. The other branches act on a list scope or an event callback.
 */
package app.solratix

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.internal.ComposableLambda
import app.auth.Authenticator
import app.auth2.AuthFlow
import app.auth2.SessionDisposable
import app.bridge2.AppUtils
import app.model.ItemList
import app.settings.ItemClickEvent
import app.settings.ItemEffect
import app.settings.NotificationsEvent
import app.settings.SettingsItemRow
import app.settings.TagUpdateEvent
import app.settings.items.EventType
import app.settings.items.NotificationItem
import app.ui2.ItemGroups
import app.ui2.ListRenderer
import app.ui2.LoadingIndicatorItem

/** Shared implementation of several single-argument callbacks; [kind] selects which one runs. */
class ContentLambda(
    val payload: Any?,
    val callback: Function<*>?,
    val extra: Any?,
    val enabled: Boolean,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Kind 2 stores the title as payload, the event callback as callback and the notification item
     * as extra.
     */
    constructor(
        onEvent: (ItemEffect) -> Unit,
        title: String,
        enabled: Boolean,
        item: NotificationItem,
    ) : this(title, onEvent, item, enabled, 2)

    constructor(
        settingsItems: ItemList,
        authenticationState: AuthFlow,
        enabled: Boolean,
        onEvent: (ItemEffect) -> Unit,
    ) : this(settingsItems, onEvent, authenticationState, enabled, 3)

    /**
     * The order is swapped here: onFailure is stored as callback and onSuccess as extra, and
     * branch 4 casts them back in that order.
     */
    constructor(
        enabled: Boolean,
        authenticationState: AuthFlow,
        onSuccess: () -> Unit,
        onFailure: (Any?) -> Unit,
    ) : this(authenticationState, onFailure, onSuccess, enabled, 4)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val context = p1 as Context
                val state = extra as WebViewState
                val chromeClient = payload as InkWebChromeClient
                // The chrome client gets its context before any web view is built, because
                // getDefaultVideoPoster and onCreateWindow later read that lateinit field. A
                // factory returning null also falls back to the default view.
                chromeClient.context = context
                val factory = callback as ((Context) -> InkWebView?)?
                // A custom factory wins; otherwise the default web view is built
                factory?.invoke(context) ?: AppUtils.createInkWebView(context, state, enabled)
            }

            1 -> {
                val scope = p1 as LazyListScope
                val itemsByHeaderInRows = payload as ItemGroups
                val headerRenderer = callback as ComposableLambda
                val rowRenderer = extra as ComposableLambda
                val renderGroup = ListRenderer(scope, headerRenderer, rowRenderer, 0)
                for (group in itemsByHeaderInRows.groups) {
                    renderGroup(group.header, group.rows)
                }
                // After all groups, one item with a fixed key shows the loading indicator, and
                // enabled is passed to it.
                scope.item(key = "isAppending") {
                    LoadingIndicatorItem(enabled)
                }
            }

            2 -> {
                // Here p1 is the new toggle value and shadows the field, while this.enabled still
                // means the constructor flag. For p1 = true the callback receives
                // ItemClickEvent(title, ToggleOn), then either NotificationsEvent or
                // TagUpdateEvent(tag, true).
                val enabled = p1 as kotlin.Boolean
                val callback = callback as (ItemEffect) -> Unit
                val payload = payload as kotlin.String
                val extra = extra as NotificationItem
                val eventType = if (enabled) {
                    EventType.ToggleOn
                } else {
                    EventType.ToggleOff
                }
                callback(ItemClickEvent(payload, eventType))
                if (this.enabled) {
                    callback(NotificationsEvent)
                } else {
                    callback(TagUpdateEvent(extra.tag, enabled))
                }
            }

            3 -> {
                val settingsItems = payload as ItemList
                val authenticationState = extra as AuthFlow
                val onEvent = callback as (ItemEffect) -> Unit
                (p1 as LazyListScope).items(settingsItems) { item ->
                    SettingsItemRow(item, authenticationState, enabled, onEvent)
                }
            }

            else -> {
                // Every kind other than 0 to 3 lands here. Authentication starts only when
                // enabled, but a SessionDisposable for the same flow is returned either way.
                val authenticationState = payload as AuthFlow
                val onSuccess = extra as () -> Unit
                val onFailure = callback as (Any?) -> Unit
                if (enabled) {
                    Authenticator.authenticate(authenticationState, onSuccess, onFailure)
                }
                SessionDisposable(authenticationState, 3)
            }
        }
    }
}
