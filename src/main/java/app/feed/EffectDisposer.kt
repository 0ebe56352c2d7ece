/*
 * Implements a Compose dispose callback whose `dispose()` uses `kind` to pick one teardown action
 * on `receiver`. The actions include clearing a field, invoking a stored callback, posting
 * `ReleasePlayer` to a `WebViewBridge`, removing a `NavController` from `NavControllerRegistry`,
 * cancelling every element of a collection, or resetting a `MutableState`. Each branch casts
 * `receiver` to the type it expects, so whoever builds the disposer must pair `kind` and
 * `receiver`. A mismatch throws `ClassCastException`, and a null receiver fails in most branches.
 */
package app.feed

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import navhost.NavControllerRegistry
import player.ReleasePlayer
import web.WebViewBridge

/**
 * Dispose callback that runs one of several clean-up actions, chosen by [kind],
 * against the captured [receiver].
 */
class EffectDisposer(
    val kind: Int,
    val receiver: Any?
) : DisposableEffectResult {

    override fun dispose() {
        when (kind) {
            0 -> {
                (receiver as C0.k0_2?)!!.a = null
            }

            1 -> {
                (receiver as D0.u0_2?)!!.a.invoke()
            }

            2 -> {
                (receiver as G.B_2?)!!.d = null
            }

            // Calls `c()` as many times as `a()` returned; the count is read once, before the loop
            // starts.
            3 -> {
                val _this = receiver as G.L_2?

                var i = 0
                val size = _this!!.a()
                while (i < size) {
                    _this!!.c()
                    i++
                }
            }

            4 -> {
                (receiver as WebViewBridge?)!!.postMessage(
                    ReleasePlayer
                )
            }

            5 -> {
                (receiver as N.l0_2?)!!.l()
            }

            // Calls `h()` first, then sets the `i` state to `false`.
            6 -> {
                val _this = receiver as N.Z_2?
                _this!!.h()
                _this!!.i.value = false
            }

            // Unregisters this controller from the shared registry when the effect leaves
            // composition.
            7 -> {
                val navController = receiver as NavController?
                NavControllerRegistry.controllers.remove(navController)
            }

            8 -> {
                val _this = receiver as b1.t_2?
                _this!!.dismiss()
                _this!!.g.c()
            }

            9 -> {
                val _this = receiver as b1.v_2?
                _this!!.c()
                q2.Q_2.o(_this, null)
                _this!!.n.removeViewImmediate(_this)
            }

            // This is the only branch that accepts a null receiver; a non-null receiver must also
            // be a `D0.s0_2`, or the cast fails.
            10 -> {
                val this0 = receiver as D0.T0_2?
                if (this0 != null) {
                    (this0 as D0.s0_2).a()
                }
            }

            // Throws `IllegalStateException` when `a` is null or when `b()` yields null.
            11 -> {
                val _this = receiver as g.a_2?
                _this!!.a?.b() ?: throw IllegalStateException("Launcher has not been initialized")
            }

            // Cancels each element of `b` in iteration order.
            12 -> {
                val _this = receiver as g.d_2?

                for (obj in _this!!.b) {
                    obj.cancel()
                }
            }

            13 -> {
                (receiver as g.k_2?)!!.a()
            }

            14 -> {
                (receiver as n5.b_2?)!!.e = null
            }

            else -> {
                // This is the fallback for any kind from 15 up. It calls `c()` on the held value
                // if there is one, then clears the state, so a second dispose finds null and does
                // nothing.
                val _this = receiver as MutableState<G.L_2?>
                val l = _this.value
                l?.c()
                _this.value = null
            }
        }
    }
}
