/*
 * Captures the arguments of one composable call so that the call can be run again later through
 * the (Composer, Int) -> Unit interface. Every constructor writes into the same slots: firstArg,
 * secondArg, thirdArg, callback, flag and changedBits. Each constructor either fixes switchId
 * itself or takes it from the caller, and invoke then casts the slots back and calls the
 * composable for that id. What a slot holds depends on the case, so a constructor and its branch
 * in invoke must agree on slot order and types. The suppression lets this file reach members that
 * are not otherwise visible to it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import D.A_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ads.BannerAd
import app.audioplayer.ValueProvider
import app.auth2.AuthFlow
import app.banner.BannerAdFactory
import app.controls.ControlsBar
import app.facsimile4.FacsimileCarouselData
import app.feed.compose.PromoCarousel
import app.grouping.GroupHeaderItem
import app.home.NavigationDestination
import app.navigation.NavigationBar
import app.screens.ScreenState
import app.settings.SettingsUiState
import app.settings.items.BulletPointsItem
import app.settings.ui.SettingsItem
import app.settings.ui.SettingsItems
import app.settings.ui.SettingsScreen
import app.teaser2.TeaserData
import app.teasercard.TeaserCard
import app.ui.util.NotificationsScreen
import app.ui.util.TeaserItem
import feed.model.GroupHeaderEntry
import feed.model.Teaser
import kg.d_2

/**
 * Restart block shared by several composables: [switchId] selects which composable
 * is invoked again with the captured arguments.
 */
class ScreenComposableLambda : (Composer, Int) -> Unit {
    /**
     * Chooses the branch in invoke. Ids 0, 1, 2, 4, 5, 8 and 9 come from dedicated constructors,
     * and 3, 6 and 7 only from the two generic ones; any other value reaches NavigationBar.
     */
    private val switchId: Int
    /**
     * Holds the main model object in most cases; the settings-items constructor fills it with
     * A_2.a, which its branch never reads.
     */
    private val firstArg: Any?
    private val flag: Boolean
    /**
     * Typed as Function<*> so that one field can carry callbacks of different arities; invoke
     * narrows it to Function0 or Function1 per case.
     */
    private val callback: Function<*>?
    private val secondArg: Any?
    private val thirdArg: Any?
    private val changedBits: Int

    /**
     * Notifications case (switchId 2): onErrorReload goes into secondArg, the slot other cases use
     * for a modifier, and onAction goes into thirdArg.
     */
    constructor(
            uiState: ScreenState,
            flag: Boolean,
            onNotificationClick: Function1<*, *>,
            onErrorReload: Function0<*>,
            onAction: Function0<*>?,
            changedBits: Int
           ) {
        this.switchId = 2
        this.firstArg = uiState
        this.flag = flag
        this.callback = onNotificationClick
        this.secondArg = onErrorReload
        this.thirdArg = onAction
        this.changedBits = changedBits
    }

    /**
     * Teaser card case (switchId 4): onClick is stored as the callback and onChangeSavedState in
     * thirdArg, in the order branch 4 reads them.
     */
    constructor(
            teaserData: TeaserData,
            onClick: Function0<*>,
            onChangeSavedState: Function0<*>,
            modifier: Modifier?,
            flag: Boolean,
            changedBits: Int
           ) {
        this.switchId = 4
        this.firstArg = teaserData
        this.callback = onClick
        this.thirdArg = onChangeSavedState
        this.secondArg = modifier
        this.flag = flag
        this.changedBits = changedBits
    }

    /**
     * Controls bar case (switchId 5): the controls sit in thirdArg and the optional onControl in
     * callback, so a null onControl reaches ControlsBar unchanged.
     */
    constructor(
            style: ValueProvider,
            flag: Boolean,
            controls: d_2<*>,
            modifier: Modifier?,
            onControl: Function1<*, *>?,
            changedBits: Int
           ) {
        this.switchId = 5
        this.firstArg = style
        this.flag = flag
        this.thirdArg = controls
        this.secondArg = modifier
        this.callback = onControl
        this.changedBits = changedBits
    }

    /**
     * Group header case (switchId 0): onItemClick may be null, but onChangeSavedState must not be,
     * because branch 0 casts thirdArg to a non-null Function1.
     */
    constructor(
            item: GroupHeaderEntry,
            flag: Boolean,
            modifier: Modifier?,
            onItemClick: Function1<*, *>?,
            onChangeSavedState: Function1<*, *>,
            changedBits: Int
           ) {
        this.switchId = 0
        this.firstArg = item
        this.flag = flag
        this.secondArg = modifier
        this.callback = onItemClick
        this.thirdArg = onChangeSavedState
        this.changedBits = changedBits
    }

    /**
     * Generic constructor that takes switchId from the caller. Its slot types fit branch 7 and the
     * default NavigationBar branch, where secondArg holds state and both callback and thirdArg
     * hold callbacks.
     */
    constructor(
            first: Any?,
            second: Any?,
            flag: Boolean,
            callback: Function<*>?,
            third: Function<*>?,
            changedBits: Int,
            switchId: Int
           ) {
        this.switchId = switchId
        this.firstArg = first
        this.secondArg = second
        this.flag = flag
        this.callback = callback
        this.thirdArg = third
        this.changedBits = changedBits
    }

    /**
     * Generic constructor whose fifth parameter lands in secondArg as a modifier. Its shape fits
     * branches 3 and 6, where firstArg is the LazyItemScope or BulletPointsItem and thirdArg is
     * the Teaser or AuthFlow.
     */
    constructor(
            first: Any?,
            third: Any?,
            flag: Boolean,
            callback: Function1<*, *>?,
            modifier: Modifier?,
            changedBits: Int,
            switchId: Int
           ) {
        this.switchId = switchId
        this.firstArg = first
        this.thirdArg = third
        this.flag = flag
        this.callback = callback
        this.secondArg = modifier
        this.changedBits = changedBits
    }

    /**
     * Banner ad case (switchId 1): branch 1 casts callback to a non-null Function0 and thirdArg to
     * BannerAdFactory, so both are required.
     */
    constructor(
            adId: String,
            visibilityProvider: Function0<*>,
            bannerAdViewFactory: BannerAdFactory,
            flag: Boolean,
            modifier: Modifier?,
            changedBits: Int
           ) {
        this.switchId = 1
        this.firstArg = adId
        this.callback = visibilityProvider
        this.thirdArg = bannerAdViewFactory
        this.flag = flag
        this.secondArg = modifier
        this.changedBits = changedBits
    }

    constructor(
            settingsItems: d_2<*>,
            authenticationState: AuthFlow,
            flag: Boolean,
            onEvent: Function1<*, *>,
            changedBits: Int
           ) {
        this.switchId = 8
        // firstArg gets a fixed value instead of a parameter; branch 8 reads only secondArg,
        // thirdArg, flag and callback.
        this.firstArg = A_2.a
        this.secondArg = settingsItems
        this.thirdArg = authenticationState
        this.flag = flag
        this.callback = onEvent
        this.changedBits = changedBits
    }

    /**
     * Promo carousel case (switchId 9): both callbacks are optional, since branch 9 casts thirdArg
     * and callback to nullable types.
     */
    constructor(
            promoCarouselData: FacsimileCarouselData,
            modifier: Modifier?,
            flag: Boolean,
            onShown: Function0<*>?,
            onItemClick: Function1<*, *>?,
            changedBits: Int
           ) {
        this.switchId = 9
        this.firstArg = promoCarouselData
        this.secondArg = modifier
        this.flag = flag
        this.thirdArg = onShown
        this.callback = onItemClick
        this.changedBits = changedBits
    }

    /**
     * The incoming changed value is ignored. Each branch instead passes changedBits with bit 0 set
     * through updateChangedFlags, so stored flags of 6 become 7 and odd flags stay as they are. A
     * slot whose value does not match its branch's cast fails at run time, and so does null in a
     * slot cast to a non-null type.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (switchId) {
            0 -> GroupHeaderItem(
                    firstArg as GroupHeaderEntry,
                    flag,
                    secondArg as Modifier?,
                    callback as Function1<*, *>?,
                    thirdArg as Function1<*, *>,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            1 -> BannerAd(
                    firstArg as String,
                    callback as Function0<*>,
                    thirdArg as BannerAdFactory,
                    flag,
                    secondArg as Modifier?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            // secondArg is read as a Function0 here, not as a Modifier.
            2 -> NotificationsScreen(
                    firstArg as ScreenState,
                    flag,
                    callback as Function1<*, *>,
                    secondArg as Function0<*>,
                    thirdArg as Function0<*>?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            // Reached only through a generic constructor; thirdArg carries the Teaser and firstArg
            // the LazyItemScope receiver.
            3 -> TeaserItem(
                    firstArg as LazyItemScope,
                    thirdArg as Teaser,
                    flag,
                    callback as Function1<*, *>,
                    secondArg as Modifier?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            4 -> TeaserCard(
                    firstArg as TeaserData,
                    callback as Function0<*>,
                    thirdArg as Function0<*>,
                    secondArg as Modifier?,
                    flag,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            5 -> ControlsBar(
                    firstArg as ValueProvider,
                    flag,
                    thirdArg as d_2<*>,
                    secondArg as Modifier?,
                    callback as Function1<*, *>?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            6 -> SettingsItem(
                    firstArg as BulletPointsItem,
                    thirdArg as AuthFlow,
                    flag,
                    callback as Function1<*, *>,
                    secondArg as Modifier?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            // AuthFlow comes from secondArg here, unlike branches 6 and 8, which read it from
            // thirdArg.
            7 -> SettingsScreen(
                    firstArg as SettingsUiState,
                    secondArg as AuthFlow,
                    flag,
                    callback as Function1<*, *>?,
                    thirdArg as Function0<*>?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            8 -> SettingsItems(
                    secondArg as d_2<*>,
                    thirdArg as AuthFlow,
                    flag,
                    callback as Function1<*, *>,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            9 -> PromoCarousel(
                    firstArg as FacsimileCarouselData,
                    secondArg as Modifier?,
                    flag,
                    thirdArg as Function0<*>?,
                    callback as Function1<*, *>?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
            else -> NavigationBar(
                    firstArg as NavigationDestination?,
                    secondArg as d_2<*>,
                    flag,
                    callback as Function0<*>?,
                    thirdArg as Function2<*, *, *>?,
                    composer,
                    updateChangedFlags(changedBits or 1)
                   )
        }
    }
}
