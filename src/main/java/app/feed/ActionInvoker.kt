/*
 * Packs many small callbacks into one Function0, so one class can be passed wherever a no-argument
 * lambda is expected. The kind code fixed at construction picks a branch of invoke. That branch
 * casts the stored receiver and payload to the types it expects. A mismatched kind and argument
 * pair fails with ClassCastException only when invoke runs, not at construction. Apart from the
 * three constructor values nothing is kept, though some branches write into state objects passed
 * in. Branch 4 returns a Boolean, branch 15 a descriptor and branch 17 a name-to-index map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import account.AccountViewModel
import actions.UiAction
import ads.banner.BannerAdViewWrapper
import android.app.Activity
import android.net.ConnectivityManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.State
import dialog.DialogState
import facsimile.FacsimileEditionsManager
import fi.selbenix.common.interfaces.Cancelable
import feed.model.LinkEntry
import feed.model.LockedFeed
import feed.model.NavigateBack
import feed.model.PapersCollection
import feed.model.ArticleEntry
import feed.model.GroupHeaderEntry
import feed.model.Document
import home.HomeViewModel
import kotlinx.coroutines.launch
import app.nav3.NavigationActions
import app.connectivity.InternetCallback
import onboarding.OnboardingViewModel
import viewmodel.BaseViewModel
import widget.MenuAction
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

// Runs one of several small callbacks, selected by [kind], on the stored receiver and payload.
class ActionInvoker(
    private val receiver: Any?,
    private val kind: Int,
    private val payload: Any?
) : Function0<Any?> {

    // Variant taking the callback before the payload.
    constructor(kind: Int, receiver: Function1<*, *>?, payload: Any?) : this(receiver, kind, payload)

    /**
     * Any kind outside 0 to 28, negative values included, falls to the last branch, which logs in
     * through the AccountViewModel.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> { @Suppress("UNCHECKED_CAST") val onClick = receiver as Function1<Any?, Unit>; onClick(ItemClicked(payload as LinkEntry)) }
        1 -> { @Suppress("UNCHECKED_CAST") val onClick = receiver as Function1<Any?, Unit>; onClick(ShowAllSelection((payload as PapersCollection).selection)) }
        2 -> { @Suppress("UNCHECKED_CAST") val onClick = receiver as Function1<Any?, Unit>; onClick(ItemClicked(payload as ArticleEntry)) }
        3 -> {
            val e = payload as GroupHeaderEntry; @Suppress("UNCHECKED_CAST") val onClick = receiver as Function1<Any?, Unit>
            val id = e.bookmark.id
            // A bookmark with a null id makes the click a no-op; the branch still returns Unit.
            if (id != null) onClick(id)
            Unit
        }
        4 -> {
            val pagerState = receiver as H.D_2; val state = payload as NewsfeedUiState
            // Yields true only when b() is false and the feeds at both indices are LockedFeed.
            // elementAtOrNull gives null for an index past the end, so such an index counts as not
            // locked.
            if (!pagerState.b()) {
                val currentIsLocked = state.feeds.keys.elementAtOrNull(pagerState.o()) is LockedFeed
                state.feeds.keys.elementAtOrNull(pagerState.e.d()) is LockedFeed && currentIsLocked
            } else {
                false
            }
        }
        5 -> {
            val topBar = receiver as TopBarData
            val state = payload as NewsfeedUiState; val currentFeed = state.currentFeed()
            val feeds = topBar.feeds
            // The index is taken from the list before the append. With three top-bar feeds it is
            // 2, while the current feed sits at index 3 of the new list.
            Ud.a_2.I(feeds.plus(currentFeed), feeds.lastIndex)
        }
        6 -> {
            @Suppress("UNCHECKED_CAST") val job = receiver as Ref.ObjectRef<Cancelable?>
            val cancelable = job.element
            // The reference is cleared even when the job was already canceled, so a second invoke
            // does nothing. cancel runs inside a coroutine on the manager's scope, not on the
            // calling thread.
            if (cancelable != null) {
                if (!cancelable.isCanceled()) (payload as FacsimileEditionsManager).scope.launch { cancelable.cancel() }
                job.element = null
            }
            Unit
        }
        7 -> { val connectivityManager = receiver as ConnectivityManager; connectivityManager.unregisterNetworkCallback(payload as InternetCallback) }
        8 -> { val adViewRef = payload as C0.k0_2
            // The expired listener is detached before the reference is dropped, so the wrapper no
            // longer calls back into this path.
            vh.a_2.a.a("%s", "Ad expired")
            (receiver as BannerAdViewWrapper).setAdExpiredListener(null)
            adViewRef.a = null
            Unit
        }
        9 -> { val actions = payload as NavigationActions; (receiver as HomeViewModel).onEvent(NavigateBack); actions.navigateBack() }
        // The rationale is dismissed in the view model first; then the local flag is cleared.
        10 -> { @Suppress("UNCHECKED_CAST") val rationaleState = payload as MutableState<Boolean>; (receiver as HomeViewModel).notificationPermission.dismissRationale(); rationaleState.value = false }
        11 -> {
            @Suppress("UNCHECKED_CAST") val horizontal = receiver as State<Float>
            @Suppress("UNCHECKED_CAST") val vertical = payload as State<Float>
            h0.d_2(horizontal.value, vertical.value)
        }
        12 -> { @Suppress("UNCHECKED_CAST") (payload as Function0<Unit>).invoke(); @Suppress("UNCHECKED_CAST") (receiver as Function1<Any, Unit>).invoke(MenuAction.AddWidget) }
        13 -> e4.t_2.y(receiver as String, Mg.c_2.g, emptyArray<Mg.g_2>(), Kg.f_2(payload as Kg.g_2, 0))
        14 -> { @Suppress("UNCHECKED_CAST") (receiver as Function0<Unit>).invoke(); (payload as DialogState).close() }
        15 -> {
            val serializer = receiver as Kg.a_2
            val text = payload as String
            // When no descriptor is cached, one is built with one entry per enum constant,
            // registered by name in declaration order. An enum with three constants gives a
            // descriptor sized 3 with three names added.
            var descriptor = serializer.c as Mg.g_2?
            if (descriptor == null) {
                @Suppress("UNCHECKED_CAST") val values = serializer.b as Array<Enum<*>>
                val enumDescriptor = Og.y_2(text, values.size)
                descriptor = enumDescriptor
                for (value in values) enumDescriptor.b(value.name, false)
            }
            descriptor
        }
        16 -> e4.t_2.y(receiver as String, Mg.l_2.i, emptyArray<Mg.g_2>(), IndexedCallback(13, payload as Kg.a_2))
        17 -> {
            val descriptor = receiver as Mg.g_2
            val json = payload as Pg.d_2
            val map = LinkedHashMap<String, Int>()
            // Names are registered in lower case when case-insensitive enum decoding applies
            val lowercase = json.a.m && descriptor.i() == Mg.k_2.f
            Qg.w_2.s(descriptor, json)
            val count = descriptor.m()
            for (index in 0 until count) {
                // Alternatives are read only when exactly one matching annotation is present; none
                // or several are both skipped.
                val jsonNames = (descriptor.o(index) as Iterable<*>).filterIsInstance<Pg.v_2>().singleOrNull()
                if (jsonNames != null) {
                    val names = (jsonNames as dc.f0_2).a
                    if (names != null) {
                        // Every alternative name of a property is registered.
                        for (alternative in names) {
                            var name = alternative
                            if (lowercase) name = name.lowercase()
                            // Alternatives of a property are registered before its own lower-cased
                            // name, and the LinkedHashMap keeps that insertion order.
                            Qg.w_2.h(map, descriptor, name, index)
                        }
                    }
                }
                // Without case-insensitive decoding the property's own name is not added, so the
                // map holds only alternative names.
                val lowercaseName = if (lowercase) descriptor.n(index).lowercase() else null
                if (lowercaseName != null) Qg.w_2.h(map, descriptor, lowercaseName, index)
            }
            // An empty result is returned as the shared emptyMap instead of the allocated
            // LinkedHashMap.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
        18 -> { @Suppress("UNCHECKED_CAST") val backNavigatedState = payload as MutableState<Boolean>; val actions = receiver as NavigationActions
            // The flag stays true after the first call, so repeated back presses navigate at most
            // once while the state is unchanged.
            if (!backNavigatedState.value) { backNavigatedState.value = true; actions.navigateBack() }
            Unit
        }
        19 -> { val viewModel = receiver as BaseViewModel; @Suppress("UNCHECKED_CAST") val backHandler = payload as Function0<Unit>; viewModel.onEvent(NavigateBack); backHandler.invoke() }
        20 -> { @Suppress("UNCHECKED_CAST") val onClick = receiver as Function1<Any?, Unit>; onClick(payload as Document) }
        21 -> {
            val viewModel = receiver as BaseViewModel
            val actions = payload as NavigationActions
            viewModel.onEvent(NavigateBack); actions.navigateBack()
        }
        22 -> { val accumulativeX = receiver as ParcelableSnapshotMutableFloatState; val initialY = payload as ParcelableSnapshotMutableFloatState
            // Below 50 along the first value the fixed fallback offset is used. At 30 the fallback
            // applies; at 60 the offset is computed from both stored values.
            val offset = if (accumulativeX.floatValue >= 50.0f) la.l_2.c(accumulativeX.floatValue, initialY.floatValue) else m0.b_2.b
            m0.b_2(offset)
        }
        23 -> {
            val viewModel = receiver as BaseViewModel
            val actions = payload as NavigationActions
            viewModel.onEvent(NavigateBack); actions.navigateBack()
        }
        24 -> {
            val actions = payload as NavigationActions
            (receiver as OnboardingViewModel).finish(); actions.navigateBack()
        }
        25 -> { @Suppress("UNCHECKED_CAST") (receiver as Function1<Any?, Unit>)(payload as UiAction) }
        26 -> {
            (receiver as D0.T0_2?)?.let { (it as D0.s0_2).a() }
            @Suppress("UNCHECKED_CAST") (payload as Function0<Unit>).invoke()
        }
        // The text state is emptied before the callback runs, so the callback sees an empty
        // string.
        27 -> { @Suppress("UNCHECKED_CAST") val state = payload as MutableState<String>; state.value = ""; @Suppress("UNCHECKED_CAST") (receiver as Function0<Unit>).invoke() }
        // Finishing the account view model comes before leaving the screen.
        28 -> { val actions = payload as NavigationActions; (receiver as AccountViewModel).finish(); actions.navigateBack() }
        else -> { (receiver as AccountViewModel).loginManager.login(payload as Activity) }
    }
}
