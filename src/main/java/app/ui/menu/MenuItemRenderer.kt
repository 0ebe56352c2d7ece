/*
 * Wraps a HeaderParser render call as a Composer lambda; kind 0 selects renderItem, any other kind
 * renderItemWithModifier.
 */
package app.ui.menu

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.http.HeaderParser

class MenuItemRenderer(
    private val item: ClickableMenuItem,
    private val state: h0.l_2?,
    private val isVisible: Boolean,
    private val flags: Int,
    private val kind: Int
) : (Composer, Int)-> Unit {
  /**
   * The incoming int is ignored; the stored flags are passed on with their lowest bit set.
   */
  override fun invoke(fc: Composer, actionPointer: Int): Unit =
      when (kind) {
        0 -> HeaderParser.renderItem(item, state, isVisible, fc, updateChangedFlags(flags or 1))
        else -> HeaderParser.renderItemWithModifier(item, state, isVisible, fc, updateChangedFlags(flags or 1))
      }
}
