/*
 * Runs one stored menu or system action as a no-argument function, picking the branch by the kind
 * fixed at construction. Each branch casts item to the type it expects, so a mismatched kind and
 * item throws ClassCastException when invoked.
 */
package app.ui.menu

import A1.T0_2
import android.view.View
import app.nav3.SystemUiHost
import app.player.session.PlaybackSession
import app.prefs.BooleanPreference
import app.prefs.FlagStore
import app.ui3.ComponentKeys
import fi.fenravo.ink.core.design.utils.containsLocatableTag

class MenuItemAction(private val kind: Int, private val item: Any?) : () -> Any? {
  override fun invoke(): Any? =
      when (kind) {
        0 ->
            (item as MenuDividerItem).let {
              it.onClick(it.value)
              // Returns Unit whatever onClick produces.
              Unit
            }
        1 -> (item as ClickableMenuItem).onClick()
        2 -> (item as MenuHeaderItem).onHeaderClick()
        3 -> (item as ExpandableMenuItem).onReadMoreClick()
        4 -> {
          (item as PlaybackSession).dismissCurrent()
          Unit
        }
        5 -> {
          val view = item as View
          val primary = ComponentKeys.primary
          // The primary key is checked first, so a view tagged with both keys yields the primary
          // value.
          if (containsLocatableTag(view, primary.key)) {
            primary.value
          } else {
            // Falls back to the secondary target, then to the library default
            val secondary = ComponentKeys.secondary
            if (containsLocatableTag(view, secondary.key)) secondary.value else l0.n.b
          }
        }
        // Creates a new preference object on every call rather than reusing one.
        6 -> BooleanPreference((item as FlagStore).dataStore, "article_swipe_feature_promo_shown")
        else -> {
          val target = item as SystemUiHost
          val window = target.window
          val controller = if (window != null) T0_2(target.view, window) else null
          // With no window, insetsMode keeps its value and null is returned.
          target.insetsMode = if (controller != null) controller.a.z() else target.insetsMode
          controller
        }
      }
}
