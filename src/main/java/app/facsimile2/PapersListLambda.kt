/*
 * Draws one lazy-list row from items[index]. Kind 0 treats the element as a title paired with an
 * ItemList of NavTabUiState and draws it with UiHelpers.ItemGroup. Any other kind treats it as
 * FacsimileThumbnailData and draws a thumbnail whose click is a ThumbnailClick built from the row
 * index and onUiEvent.
 */
package app.facsimile2

import app.compose.ComponentHelpers
import app.collections.ItemList
import app.facsimile4.FacsimileThumbnailData
import thumbnail.ThumbnailClick
import ui.UiHelpers

// Lazy list item content; kind 0 renders titled groups, other kinds single thumbnails.
class PapersListLambda(
    private val kind: Int,
    private val onUiEvent: Function1<FacsimileViewModel.Event, Unit>,
    private val items: List<*>,
) : Function4<androidx.compose.foundation.lazy.a_2, Int, V.q_2, Int, Unit> {

    override fun invoke(scope: androidx.compose.foundation.lazy.a_2, index: Int, composer: V.q_2, changed: Int) {
        when (kind) {
            0 -> {
                var changed1 = changed
                if (changed1 and 0xE == 0) {
                    changed1 = changed1 or (if (composer.g(scope)) 4 else 2)
                }
                if (changed1 and 0x70 == 0) {
                    changed1 = changed1 or (if (composer.e(index)) 0x20 else 0x10)
                }
                if (changed1 and 0x2DB == 0x92 && composer.B()) {
                    composer.P()
                } else {
                    // Kind 0 needs the element to be a Pair of a String and an
                    // ItemList<NavTabUiState>; the cast of the second value cannot check its type
                    // argument.
                    val it = items[index] as Pair<*, *>
                    composer.W(2000971856)
                    UiHelpers.ItemGroup(it.first as String, it.second as ItemList<NavTabUiState>, onUiEvent, composer, 0)
                    composer.t(false)
                }
            }
            else -> {
                var changed1 = changed
                if (changed1 and 0xE == 0) {
                    changed1 = changed1 or (if (composer.g(scope)) 4 else 2)
                }
                if (changed1 and 0x70 == 0) {
                    changed1 = changed1 or (if (composer.e(index)) 0x20 else 0x10)
                }
                if (changed1 and 0x2DB == 0x92 && composer.B()) {
                    composer.P()
                } else {
                    val item4 = items[index] as FacsimileThumbnailData
                    composer.W(-1334335810)
                    composer.W(-320135165)
                    val changedCallback = composer.g(onUiEvent)
                    // The index term reads the index bits of changed1 first. 0x20 counts as
                    // changed and 0x10 as unchanged, while a value such as 0x40 gives (0x40 xor
                    // 0x30) = 0x70 > 0x20 and defers to composer.e(index). Either that term or the
                    // onUiEvent check rebuilds the click.
                    val changed2 = ((changed1 and 0x70 xor 0x30) > 0x20 && composer.e(index) || changed1 and 0x30 == 0x20) or changedCallback
                    var rememberedValue2 = composer.K()
                    if (changed2 || rememberedValue2 == V.m.a) {
                        // ThumbnailClick receives the row position rather than the item itself.
                        rememberedValue2 = ThumbnailClick(index, this.onUiEvent)
                        composer.i0(rememberedValue2)
                    }
                    composer.t(false)
                    // Only the first click parameter is set; no modifier and no other callbacks
                    // are passed.
                    ComponentHelpers.facsimileThumbnail(item4, null, null, rememberedValue2 as () -> Unit, null, null, composer, 0, 54)
                    composer.t(false)
                }
            }
        }
    }
}
