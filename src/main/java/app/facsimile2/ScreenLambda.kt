/*
 * Bundles five arguments into one Function1 whose invoke does one of four jobs picked by
 * caseIndex: filling a LazyListScope with feed rows, launching a swipe job, adding a lifecycle
 * observer, or registering cache trim callbacks. The primary constructor declares its slots out of
 * order (arg1, arg0, arg3, arg2, arg4), and the two secondary constructors map named arguments
 * into them for cases 0 and 1. Cases 2 and 3 come only from the primary constructor. Cases 0 and 1
 * return Unit, while the last two return an object holding what was registered.
 */
package app.facsimile2

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.cache.CacheEffectDisposable
import app.cache.CacheStore
import app.nav3.CacheTrimCallbacks
import ads.compose.LifecycleDisposable
import app.gallery.SwipeDirection
import app.gallery.SwipeToPage
import app.lifecycle.ObserverHolder
import app.onboarding.ui.OnboardingLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shared lambda for several screens; [caseIndex] selects the behaviour.
 */
class ScreenLambda(
    val arg1: Any?,
    val arg0: Any?,
    val arg3: Any?,
    val arg2: Any?,
    val arg4: Any?,
    val caseIndex: Int
    ) : Function1<Any?, Any> {
    constructor(
        items: kg.d_2<*>,
        facsimileFeedUiStateMap: kg.h_2<*, *>,
        onItemAction: Function1<Any?, Unit>,
        onUiEvent: Function1<Any?, Unit>,
        editionFeedUiStateMap: kg.h_2<*, *>
    ) : this(items, facsimileFeedUiStateMap, editionFeedUiStateMap, onItemAction, onUiEvent, 0)

    /**
     * The job reference is shared across invocations, so each swipe can see the job launched by
     * the swipe before it.
     */
    constructor(
        job: Ref.ObjectRef<Job?>,
        coroutineScope: wg.e_2,
        images: kg.d_2<*>,
        pagerState: H.G_2,
        currentIndex: ParcelableSnapshotMutableIntState
    ) : this(images, job, coroutineScope, pagerState, currentIndex, 1)

    override fun invoke(p1: Any?): Any = when (caseIndex) {
        0 -> {
            val scope = p1 as LazyListScope
            val items = arg1 as kg.d_2<*>
            val facsimileFeedUiStateMap = arg0 as kg.h_2<*, *>
            val onUiEvent = arg4 as Function1<Any?, Unit>
            val editionFeedUiStateMap = arg3 as kg.h_2<*, *>
            val keySelector = OnboardingLambda(15)
            val size = items.size
            // Each row key comes from OnboardingLambda(15) applied to the item, and Compose lazy
            // lists reject duplicate keys, so items must map to distinct keys.
            val key = { index: Int -> keySelector(items[index]) }
            val contentType = { _: Int -> null }
            val itemContent = FeedListItem(items, facsimileFeedUiStateMap, arg2 as Function1<Any?, Unit>, onUiEvent, editionFeedUiStateMap)
            scope.items(
                size,
                key,
                contentType,
                d0.b_2(itemContent, -632812321, true) as @Composable LazyItemScope.(Int) -> Unit
            )
            Unit
        }
        1 -> {
            val direction = p1 as SwipeDirection
            val job = arg0 as Ref.ObjectRef<Job?>
            val coroutineScope = arg3 as CoroutineScope
            val images = arg1 as kg.d_2<*>
            val pagerState = arg2 as H.G_2
            val currentIndex = arg4 as ParcelableSnapshotMutableIntState
            // Cancelling first means at most one SwipeToPage coroutine started here runs at a
            // time, and on the first swipe element is null, so nothing is cancelled.
            job.element?.cancel(null)
            job.element = coroutineScope.launch(block = SwipeToPage(direction, images, pagerState, currentIndex))
            Unit
        }
        2 -> {
            val lifecycleOwner = arg1 as LifecycleOwner
            val currentOnCreate = arg0 as V.X_2<*>
            val currentOnResume = arg3 as V.X_2<*>
            val currentOnPause = arg2 as V.X_2<*>
            val currentOnDestroy = arg4 as V.X_2<*>
            val observer = ObserverHolder(currentOnCreate, currentOnResume, currentOnPause, currentOnDestroy, 1)

            // The observer is added before the result is built, and the returned
            // LifecycleDisposable receives both the owner and the observer.
            lifecycleOwner.lifecycle.addObserver(observer)
            LifecycleDisposable(lifecycleOwner, observer, 1)
        }
        else -> {
            // Any caseIndex other than 0, 1 or 2 runs this branch.
            val context = arg1 as Context
            val callbacks = arg0 as CacheTrimCallbacks
            val lifecycle = arg3 as Lifecycle
            val lifecycleObserver = arg2 as LifecycleObserver
            val cache = arg4 as CacheStore
            // The callbacks go to the application context rather than the passed one, so they are
            // registered at application scope.
            context.applicationContext.registerComponentCallbacks(callbacks)
            lifecycle.addObserver(lifecycleObserver)
            CacheEffectDisposable(cache, lifecycle, lifecycleObserver, context, callbacks)
        }
    }
}
