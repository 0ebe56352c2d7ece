/*
 * Draws one lazy-list row as a facsimile thumbnail, from a ReadingFeedItem (kind 0) or a
 * FacsimileInfo (kind 1), the kind being fixed by which secondary constructor built the object.
 * Each invoke casts items[index] to that kind's element type and builds a FacsimileThumbnailData.
 * It also creates ReadClick or ItemClick callbacks that carry the item's uuid and onUiEvent.
 * currentUuid is compared with the reading item's edition title to blank its label, or with the
 * facsimile's name when building its thumbnail data. Both branches hand the data and callbacks to
 * ComponentHelpers.facsimileThumbnail.
 */
package app.facsimile2

import app.compose.ComponentHelpers
import kg.OptionalListFactory
import outline.ComposeSteps
import ui.UiHelpers
import app.ui3.RelativeTimeFormatter
import feed.model.FacsimileInfo
import app.facsimile4.CoverImage
import app.facsimile4.FacsimileThumbnailData
import java.util.Locale

// Lazy list item content; kind selects which of the two item layouts is rendered.
class PapersItemLambda private constructor(
    private val kind: Int,
    private val items: List<*>,
    private val currentUuid: String?,
    private val onUiEvent: Function1<FacsimileViewModel.Event, Unit>,
    private val feedConfig: RelativeTimeFormatter,
) : Function4<androidx.compose.foundation.lazy.a_2, Int, V.q_2, Int, Unit> {
    /**
     * Both public constructors take a List first, and on the JVM List<ReadingFeedItem> and
     * List<FacsimileInfo> erase to the same type. The swapped order of feedConfig and onUiEvent
     * keeps the two signatures distinct; this one selects kind 0.
     */
    constructor(items: List<ReadingFeedItem>, currentUuid: String?, feedConfig: RelativeTimeFormatter, onUiEvent: Function1<FacsimileViewModel.Event, Unit>) : this(0, items, currentUuid, onUiEvent, feedConfig)
    /**
     * Selects kind 1; here onUiEvent comes before feedConfig, the reverse of the kind 0
     * constructor.
     */
    constructor(items: List<FacsimileInfo>, currentUuid: String?, onUiEvent: Function1<FacsimileViewModel.Event, Unit>, feedConfig: RelativeTimeFormatter) : this(1, items, currentUuid, onUiEvent, feedConfig)

    override fun invoke(scope: androidx.compose.foundation.lazy.a_2, index: Int, composer: V.q_2, changed: Int) {
        when (kind) {
            0 -> {
                var changed1 = changed
                val composer2 = composer
                if (changed1 and 0xE == 0) {
                    changed1 = changed1 or (if (composer2.g(scope)) 4 else 2)
                }
                if (changed1 and 0x70 == 0) {
                    changed1 = changed1 or (if (composer2.e(index)) 0x20 else 0x10)
                }
                if (changed1 and 0x2DB == 0x92 && composer2.B()) {
                    composer2.P()
                } else {
                    // Kind 0 needs the element at index to be a ReadingFeedItem; another type
                    // fails this cast with ClassCastException, and an index outside items throws
                    // IndexOutOfBoundsException.
                    val item = items[index] as ReadingFeedItem
                    composer2.W(-684594237)
                    // The label is empty when currentUuid equals the edition title; otherwise it
                    // is the edition title, or item.title when that is null. Example: currentUuid
                    // "x" with editionTitle "x" gives "", and editionTitle null gives item.title.
                    // A null currentUuid never blanks it.
                    val facsimileReadTimestamp = if (currentUuid != null && currentUuid.equals(item.editionTitle)) "" else item.editionTitle ?: item.title
                    composer2.W(-483455358)
                    val modifier = h0.i_2.a
                    val density3 = D.y_2.a(D.l_2.c, h0.a_2.m, composer2)
                    composer2.W(-1323940314)
                    val density6 = composer2.P
                    val density2 = composer2.p()
                    val density5 = C0.i_2.b
                    val density4 = A0.a0_2.i(modifier)
                    if (composer2.a !is V.e_2<*>) {
                        V.r_2.L()
                    }
                    composer2.Z()
                    if (composer2.O) {
                        composer2.o(density5)
                    } else {
                        composer2.l0()
                    }
                    V.r_2.Z(C0.i_2.e, composer2, density3)
                    V.r_2.Z(C0.i_2.d, composer2, density2)
                    if (composer2.O || composer2.K() != density6) {
                        ComposeSteps.updateCompositeKeyHash(density6, composer2, density6, C0.i_2.f)
                    }
                    ComposeSteps.materializeAndStartGroup(0, density4, V.u0_2(composer2), composer2, 2058660585)
                    val uuid = item.uuid
                    val modifier4 = androidx.compose.foundation.a_2.b(modifier, n0.t_2.d, n0.I_2.a)
                    // A null result from the formatter becomes an empty label rather than null.
                    val relativeTimeLabel = feedConfig.format(item.date) ?: ""
                    val coverImages = OptionalListFactory.of(
                        CoverImage(item.imageWidth, item.imageHeight, android.net.Uri.Builder().scheme("facsimile-image").authority(uuid).build())
                    )
                    val facsimileThumbnailData = FacsimileThumbnailData(facsimileReadTimestamp, relativeTimeLabel, coverImages, null, true)
                    composer2.W(1989572264)
                    // A new ReadClick is made only when the onUiEvent or uuid check reports true
                    // or the value read back equals V.m.a; otherwise the read-back value is used.
                    // The two callbacks differ only in their last argument, 0 or 1.
                    val changed2 = composer2.g(onUiEvent) or composer2.g(uuid)
                    var rememberedValue3 = composer2.K()
                    if (changed2 || rememberedValue3 == V.m.a) {
                        rememberedValue3 = ReadClick(onUiEvent, uuid, 0)
                        composer2.i0(rememberedValue3)
                    }
                    composer2.t(false)
                    composer2.W(1989575564)
                    val changed3 = composer2.g(onUiEvent) or composer2.g(uuid)
                    var rememberedValue4 = composer2.K()
                    if (changed3 || rememberedValue4 == V.m.a) {
                        rememberedValue4 = ReadClick(onUiEvent, uuid, 1)
                        composer2.i0(rememberedValue4)
                    }
                    composer2.t(false)
                    // The two ReadClick values fill the fourth and fifth parameters; the sixth is
                    // null here.
                    ComponentHelpers.facsimileThumbnail(facsimileThumbnailData, modifier4, null, rememberedValue3 as () -> Unit, rememberedValue4 as () -> Unit, null, composer2, 48, 36)
                    ComposeSteps.endColumnGroups(composer2, false, true, false, false)
                    composer2.t(false)
                }
            }
            else -> {
                var changed1 = changed
                val composer2 = composer
                if (changed1 and 0xE == 0) {
                    changed1 = changed1 or (if (composer2.g(scope)) 4 else 2)
                }
                if (changed1 and 0x70 == 0) {
                    changed1 = changed1 or (if (composer2.e(index)) 0x20 else 0x10)
                }
                if (changed1 and 0x2DB == 0x92 && composer2.B()) {
                    composer2.P()
                } else {
                    // Kind 1 needs the element at index to be a FacsimileInfo, with the same cast
                    // and bounds failures as kind 0.
                    val item = items[index] as FacsimileInfo
                    composer2.W(-1680089922)
                    val uuid = item.uuid
                    composer2.W(-1993856486)
                    // The thumbnail data is rebuilt only when the item or currentUuid check
                    // reports true or the read-back value equals V.m.a.
                    val changed2 = composer2.g(item) or composer2.g(this.currentUuid)
                    var rememberedValue2 = composer2.K()
                    if (changed2 || rememberedValue2 == V.m.a) {
                        val currentUuid = this.currentUuid
                        // The third argument compares item.name with currentUuid ignoring case
                        // under Locale.ROOT, so "Daily" matches "DAILY" whatever the device
                        // locale. currentUuid must be non-null here, since the !! throws
                        // NullPointerException otherwise.
                        rememberedValue2 = UiHelpers.toThumbnailData(
                            item,
                            feedConfig,
                            item.name.lowercase(Locale.ROOT).equals(currentUuid!!.lowercase(Locale.ROOT)),
                            4,
                        )
                        composer2.i0(rememberedValue2)
                    }
                    val facsimileThumbnailData = rememberedValue2 as FacsimileThumbnailData
                    composer2.t(false)
                    val modifier4 = androidx.compose.foundation.lazy.a_2.b(scope, h0.i_2.a)
                    composer2.W(-1993843115)
                    // isDownloaded is part of the check, so a change in the downloaded state
                    // yields ItemClick callbacks carrying the new flag instead of the previous
                    // value.
                    val changed3 = composer2.g(onUiEvent) or composer2.g(uuid) or composer2.h(item.isDownloaded)
                    var rememberedValue3 = composer2.K()
                    if (changed3 || rememberedValue3 == V.m.a) {
                        rememberedValue3 = ItemClick(onUiEvent, uuid, item.isDownloaded, 0)
                        composer2.i0(rememberedValue3)
                    }
                    composer2.t(false)
                    composer2.W(-1993839879)
                    val changed4 = composer2.g(onUiEvent) or composer2.g(uuid) or composer2.h(item.isDownloaded)
                    var rememberedValue4 = composer2.K()
                    if (changed4 || rememberedValue4 == V.m.a) {
                        rememberedValue4 = ItemClick(onUiEvent, uuid, item.isDownloaded, 1)
                        composer2.i0(rememberedValue4)
                    }
                    composer2.t(false)
                    // A third callback, ReadClick with last argument 2, fills the sixth parameter
                    // that kind 0 leaves null.
                    composer2.W(-1993836205)
                    val changed4i = composer2.g(onUiEvent) or composer2.g(uuid)
                    var rememberedValue5 = composer2.K()
                    if (changed4i || rememberedValue5 == V.m.a) {
                        rememberedValue5 = ReadClick(onUiEvent, uuid, 2)
                        composer2.i0(rememberedValue5)
                    }
                    composer2.t(false)
                    ComponentHelpers.facsimileThumbnail(facsimileThumbnailData, modifier4, null, rememberedValue3 as () -> Unit, rememberedValue4 as () -> Unit, rememberedValue5 as () -> Unit, composer2, 0, 4)
                    composer2.t(false)
                }
            }
        }
    }
}
