/*
 * Replays one of nine composable calls as a Composer lambda. Each public constructor fixes a case
 * index and packs its arguments into the shared enabled, content, data and extra slots. invoke
 * then casts those slots back and calls the composable for that case, so every call reuses the
 * values captured at construction.
 */
package app.onboarding.ui2

import androidx.compose.foundation.layout.b_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.glance.appwidget.protobuf.m0_2
import app.article.LazyDelegates
import app.auth2.AuthFlow
import app.brand.InkIcon
import app.home.ui.AudioMiniPlayer
import app.home.ui.TextActionItem
import app.ingress.IngressStyle
import app.player.session.PlaybackSession
import app.settings.items.ContentItem
import app.story.StoryCard
import app.design.teaser.TeaserData

/**
 * The constructor is private, so only the secondary constructors below decide the slot layout.
 * Each of them must agree with its branch in invoke on which slot holds which type, because invoke
 * casts each slot to the type its case expects and a mismatch throws ClassCastException when the
 * lambda runs.
 */
class ComposableContentLambda private constructor(
    private val caseIndex: Int,
    private val enabled: Boolean,
    private val content: Any?,
    private val changedFlags: Int,
    private val data: Any?,
    private val extra: Any?,
) : Function2<Composer, Int, Unit> {

    /**
     * Case 1: the callback goes in content, teaserData in data and style in extra.
     */
    constructor(
        teaserData: TeaserData,
        style: IngressStyle,
        enabled: Boolean,
        onChangeSavedState: () -> Unit,
        changedFlags: Int,
    ) : this(1, enabled, onChangeSavedState, changedFlags, teaserData, style)

    // The captured scope receiver is only kept, never passed on.
    constructor(
        webviewAudioPlayerMediaController: PlaybackSession,
        enabled: Boolean,
        onRequestContentPadding: (Any?) -> Unit,
        changedFlags: Int,
    ) : this(8, enabled, webviewAudioPlayerMediaController, changedFlags, b_2.a, onRequestContentPadding)

    /**
     * Case 7: icon in content, modifier in data, title in extra.
     */
    constructor(
        icon: InkIcon,
        title: String,
        modifier: Modifier,
        enabled: Boolean,
        changedFlags: Int,
    ) : this(7, enabled, icon, changedFlags, modifier, title)

    /**
     * Case 0: onClick in content, modifier in data, onLongClick in extra.
     */
    constructor(
        modifier: Modifier,
        enabled: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        changedFlags: Int,
    ) : this(0, enabled, onClick, changedFlags, modifier, onLongClick)

    /**
     * Shared by cases 4, 5 and 6, which the caller names through caseIndex. invoke reads value as
     * a String for 4 and as a StoryCard for 5 and 6, so the caller must pair index and value type.
     * An index outside 0 to 7 falls to the else branch.
     */
    constructor(
        value: Any?,
        modifier: Modifier,
        enabled: Boolean,
        onClick: () -> Unit,
        changedFlags: Int,
        caseIndex: Int,
    ) : this(caseIndex, enabled, onClick, changedFlags, modifier, value)

    /**
     * Case 2: unlike the other constructors, the text goes in content and the callback in extra.
     */
    constructor(
        text: String,
        enabled: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier,
        changedFlags: Int,
    ) : this(2, enabled, text, changedFlags, modifier, onCheckedChange)

    /**
     * Case 3: the auth state goes in content and the item in data.
     */
    constructor(
        item: ContentItem,
        authenticationState: AuthFlow,
        enabled: Boolean,
        onEvent: (Any?) -> Unit,
        changedFlags: Int,
    ) : this(3, enabled, authenticationState, changedFlags, item, onEvent)

    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        // Bit 0 is always set on the stored flags before updateChangedFlags, so a stored 6 enters
        // it as 7. Every branch gets this same flags value.
        val flags = updateChangedFlags(changedFlags or 1)
        // The else branch serves case 8 from the PlaybackSession constructor and hands enabled on
        // as bottomBarPadding.
        when (caseIndex) {
            0 -> LazyDelegates(
                modifier = data as Modifier,
                onClick = content as () -> Unit,
                enabled = enabled,
                onLongClick = extra as () -> Unit,
                composer = composer,
                changed = flags,
            )
            1 -> TeaserContent(
                teaserData = data as TeaserData,
                style = extra as IngressStyle,
                enabled = enabled,
                onChangeSavedState = content as () -> Unit,
                composer = composer,
                changed = flags,
            )
            // Arguments go by position here: text, enabled, the Boolean callback, then modifier.
            2 -> m0_2.d(
                content as String,
                enabled,
                extra as (Boolean) -> Unit,
                data as Modifier,
                composer,
                flags,
            )
            3 -> AuthFlowContent(
                item = data as ContentItem,
                authenticationState = content as AuthFlow,
                enabled = enabled,
                onEvent = extra as (Any?) -> Unit,
                composer = composer,
                changed = flags,
            )
            // Case 4 hands the stored () -> Unit on as preOffsetYCallback.
            4 -> TextActionItem(
                text = extra as String,
                modifier = data as Modifier,
                enabled = enabled,
                preOffsetYCallback = content as () -> Unit,
                composer = composer,
                changed = flags,
            )
            5 -> StoryCardContent(
                data = extra as StoryCard,
                modifier = data as Modifier,
                enabled = enabled,
                onClick = content as () -> Unit,
                composer = composer,
                changed = flags,
            )
            // Same slot layout as case 5; only the composable called differs.
            6 -> StoryCardAltContent(
                data = extra as StoryCard,
                modifier = data as Modifier,
                enabled = enabled,
                onClick = content as () -> Unit,
                composer = composer,
                changed = flags,
            )
            7 -> IconTitleItem(
                icon = content as InkIcon,
                title = extra as String,
                modifier = data as Modifier,
                enabled = enabled,
                composer = composer,
                changed = flags,
            )
            else -> AudioMiniPlayer(
                webviewAudioPlayerMediaController = content as PlaybackSession,
                bottomBarPadding = enabled,
                onRequestContentPadding = extra as (Any?) -> Unit,
                composer = composer,
                changed = flags,
            )
        }
    }
}
