/*
 * A single FlowCollector type stands in for many unrelated collectors. Each constructor stores
 * three untyped references plus a kind, and emit casts them back according to that kind. Any state
 * that must persist between emissions lives in objects passed in at construction, such as Ref
 * holders, lists or MutableState. Because nothing is typed, a kind paired with the wrong field
 * types fails only when emit casts them.
 */
package app.playstore.update

import ads.banner.BannerAdViewWrapper
import android.app.Activity
import android.view.View
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import articles.ArticleCache
import articles.ArticleCacheMapper
import articles.ArticlePager
import com.google.android.play.core.ktx.AppUpdateResult
import elevation.ElevationAnimator
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.LogTag
import model.Article

/** Flow collector whose handling of each value is chosen by [kind]. */
class MultiStepSuspendFunction : FlowCollector<Any?> {
  /**
   * Picks the branch in emit; the third constructor always sets 11, and any value outside 0 to 11
   * goes to the else branch.
   */
  val kind: Int
  val payload: Any?
  val scope: Any?
  val state: Any?

  constructor(payload: Serializable, scope: CoroutineScope, state: Any?, kind: Int) {
    this.kind = kind
    this.payload = payload
    this.scope = scope
    this.state = state
  }

  /**
   * Takes state before scope, the reverse of the first constructor, so callers must pass arguments
   * in this order.
   */
  constructor(payload: Any?, state: Any?, scope: Any?, kind: Int) {
    this.kind = kind
    this.payload = payload
    this.state = state
    this.scope = scope
  }

  /**
   * Builds kind 11: payload is the context, state is computed from it once here, and scope wraps
   * downstream in ug.G_2, all handed to ug.c_2.c on each emit.
   */
  constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) {
    kind = 11
    payload = context
    state = wg.a_2.l(context)
    scope = ug.G_2(downstream, null)
  }

  override suspend fun emit(value: Any?) {
    when (this.kind) {
      0 -> {
        val result = value as AppUpdateResult
        val updater = this.payload as PlayStoreUpdater
        val activity = this.state as Activity
        val coroutineScope = this.scope as CoroutineScope
        // A failure while handling the result is logged under PlaystoreAppDistrib instead of being
        // thrown to the collector.
        runCatching {
          updater.handleInstallState(activity, coroutineScope, result)
        }.onFailure {
          LogTag.e("PlaystoreAppDistrib", "Update failed", it)
        }
      }
      1 -> {
        val visible = value as Boolean
        val mutableState = this.scope as MutableState<Boolean>
        // Written before logging so the log line shows the new value.
        mutableState.value = visible
        LogTag.d("InkAds", "[${this.payload as String}] BannerAd isVisible = ${mutableState.value}")
        // The wrapper is nullable, so visibility changes only reach the view once one is held in
        // k0_2.a.
        val bannerAdViewWrapper = (this.state as C0.k0_2).a as BannerAdViewWrapper?
        if (bannerAdViewWrapper != null) {
          val s = mutableState.value
          // INVISIBLE hides the banner but keeps its layout space.
          bannerAdViewWrapper.visibility = if (!s) View.INVISIBLE else View.VISIBLE
          if (s) {
            bannerAdViewWrapper.handleResume()
          } else {
            bannerAdViewWrapper.handlePause()
          }
        }
      }
      2 -> {
        // cancel and await the previous job before starting one for the new value
        val objectRef = this.payload as Ref.ObjectRef<Job?>
        val previous = objectRef.element
        if (previous != null) {
          // Joining after cancel waits for the old block to finish, so two blocks never run at
          // once.
          previous.cancel(O.a_2())
          previous.join()
        }
        val block = this.state as suspend (Any?) -> Unit
        val coroutineScope = this.scope as CoroutineScope
        // UNDISPATCHED runs the block in the caller's thread until its first suspension; the job
        // is kept so the next value can cancel it.
        objectRef.element = coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
          block(value)
        }
      }
      3 -> {
        // emits whether every entry passes the check
        val args = this.state as Array<P9.p_2>
        // The incoming value is ignored; each emission re-runs the check over the same args, and
        // an empty array gives true.
        val checker = this.scope as P9.t_2
        (this.payload as FlowCollector<Boolean>).emit(args.all { checker.b(it) })
      }
      4 -> {
        val action = value as Interaction
        val list = this.payload as MutableList<Interaction>
        // Each end event removes its start event, so the list holds only active interactions in
        // the order they began.
        when (action) {
          is HoverInteraction.Enter -> list.add(action)
          is HoverInteraction.Exit -> list.remove(action.enter)
          is FocusInteraction.Focus -> list.add(action)
          is FocusInteraction.Unfocus -> list.remove(action.focus)
          is PressInteraction.Press -> list.add(action)
          is PressInteraction.Release -> list.remove(action.press)
          is PressInteraction.Cancel -> list.remove(action.press)
        }
        // Null when no interaction is active; the most recent active one decides the target.
        val actionEvent = list.lastOrNull()
        // Each interaction launches a fresh animation coroutine that is not cancelled here.
        val animator = this.state as ElevationAnimator
        (this.scope as CoroutineScope).launch { animator.animateTo(actionEvent) }
      }
      5 -> {
        // The emitted value is ignored; any emission triggers the cleanup.
        vh.a_2.a.a("%s", "reload event happened, cleanup article cache")
        val pager = this.payload as ArticlePager
        val current = pager.currentArticle()
        val articles = pager.pages.filterIsInstance<Article>()
        // For example, with three articles in the pager and one current, the other two are
        // evicted.
        val nonSelected = articles.filter { it != current }
        vh.a_2.a.a("%s", "cleanup ${nonSelected.size} non selected articles of total ${articles.size}")
        (this.scope as ArticleCache).evict((this.state as ArticleCacheMapper).toCacheKeys(nonSelected))
      }
      6 -> {
        val isFullScreen = value as Boolean
        val target = this.payload as D3.l_2
        // The State is read at emit time, so the latest callback is used; true goes to state,
        // false to scope.
        if (isFullScreen) {
          (this.state as State<(D3.l_2) -> Unit>).value.invoke(target)
        } else {
          (this.scope as State<(D3.l_2) -> Unit>).value.invoke(target)
        }
      }
      7 -> {
        // A null value emits null rather than false and skips the check.
        var bool: Boolean? = null
        if ((value as sd.c_2?) != null) {
          val items = this.scope as Array<sd.a_2>
          bool = (this.state as sd.r_2).e(*items)
        }
        (this.payload as FlowCollector<Boolean?>).emit(bool)
      }
      8 -> {
        // passes a value on only when its key differs from the previous one
        val distinctStateValue = this.payload as tg.g_2
        // b maps the value to its key and c tests whether two keys count as equal.
        val selectedValue = distinctStateValue.b.invoke(value)
        val objectRef = this.state as Ref.ObjectRef<Any?>
        val current = objectRef.element
        // ug.c_2.b marks that no key is stored yet, so the first value always passes; keys 1, 1, 2
        // emit the first and third values.
        if (current === ug.c_2.b || !(distinctStateValue.c.invoke(current, selectedValue) as Boolean)) {
          objectRef.element = selectedValue
          (this.scope as FlowCollector<Any?>).emit(value)
        }
      }
      9 -> {
        // drops values while the predicate holds, then passes everything on
        val matched = this.payload as Ref.BooleanRef
        // Once one value fails the predicate the flag stays set; for the predicate x < 3, values
        // 1, 2, 5, 1 emit 5 and 1.
        if (matched.element) {
          (this.state as FlowCollector<Any?>).emit(value)
        } else if (!(this.scope as suspend (Any?) -> Boolean).invoke(value)) {
          matched.element = true
          (this.state as FlowCollector<Any?>).emit(value)
        }
      }
      10 -> {
        // folds each value into the accumulator and emits the result
        val objectRef = this.payload as Ref.ObjectRef<Any?>
        // The starting accumulator is never emitted; with 0 and addition, values 1, 2, 3 emit 1,
        // 3, 6.
        objectRef.element = (this.state as suspend (Any?, Any?) -> Any?).invoke(objectRef.element, value)
        (this.scope as FlowCollector<Any?>).emit(objectRef.element)
      }
      // The continuation goes to ug.c_2.c, whose return value either suspends emit or completes it
      // directly.
      11 -> suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        ug.c_2.c(this.payload as CoroutineContext, value, this.state, this.scope as ug.G_2, continuation)
      }
      else -> {
        // A false value resets the state to false without calling the predicate.
        var bool = false
        if (value as Boolean) {
          val predicate = (this.scope as State<(Any?, Any?) -> Boolean>).value
          val source = this.state as y.i0_2
          bool = predicate.invoke(source.b(), source.c.value)
        }
        (this.payload as MutableState<Boolean>).value = bool
      }
    }
  }
}
