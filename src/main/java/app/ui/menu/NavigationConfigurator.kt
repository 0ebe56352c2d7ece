/*
 * Applies one small configuration or conversion step to its argument, picked by the kind set at
 * construction. Most kinds cast the argument and set flags on it; kinds 3, 4 and 8 return a value,
 * all others Unit.
 */
package app.ui.menu

import D3.K_2
import D3.W_2
import app.consent.ConsentItem
import consent.ConsentStatus
import app.icon.LogTag
import app.navigation.ArgumentNavType
import app.routes.NavRoutes
import com.google.crypto.tink.shaded.protobuf.o0_2

class NavigationConfigurator(private val kind: Int) : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? {
    when (kind) {
      // Kinds 0 to 2 only check the argument's type, throwing ClassCastException on a mismatch.
      0 -> item as I0.j_2
      1 -> item as String
      2 -> item as String
      // Appends a literal 8 to the value, so a value of abc yields abc8.
      3 -> return (item as ConsentItem).let { "${it.value}8" }
      // Joins the key's value and the status code with no separator.
      4 -> return (item as ConsentStatus).let { "${it.key.value}${it.toCode()}" }
      5 ->
          (item as D3.h_2).let {
            it.b(ArgumentNavType)
            it.a.a = true
            it.a(null)
          }
      6 ->
          (item as Pg.i_2).let {
            it.a = true
            it.d = true
            it.e = false
            it.c = true
          }
      7 ->
          (item as Pg.i_2).let {
            it.e = false
            it.a = false
            it.b = false
            it.d = true
            it.c = true
          }
      8 -> {
        item as L1.b_2
        return o0_2.y()
      }
      9 -> (item as I0.j_2).let { I0.r_2.a.a(it, true) }
      10 -> {
        // A null throwable is accepted; the message is logged either way.
        item as Throwable?
        LogTag.log("InkDeeplink", "deeplink event collection job completed")
      }
      11 -> (item as K_2).b = true
      12 -> (item as W_2).a = true
      13 -> (item as K_2).b = true
      14 -> (item as K_2).b = true
      15 -> (item as K_2).b = true
      16 -> (item as K_2).b = true
      17 -> (item as K_2).b = true
      18 -> (item as K_2).b = true
      19 ->
          (item as K_2).let {
            it.b = false
            val route = NavRoutes.popUpRoute
            // Passes a kind 12 configurator, which casts its argument to W_2 and sets its a to
            // true.
            it.a(NavigationConfigurator(12), route)
          }
      20 -> (item as K_2).b = true
      21 -> (item as K_2).b = true
      22 -> (item as K_2).b = true
      23 -> (item as K_2).b = true
      24 -> (item as K_2).b = true
      25 -> (item as K_2).b = true
      // Unlike its neighbours, kind 26 clears b, as does any unlisted kind.
      26 -> (item as K_2).b = false
      27 -> (item as K_2).b = true
      28 -> (item as K_2).b = true
      else -> (item as K_2).b = false
    }
    return Unit
  }
}
