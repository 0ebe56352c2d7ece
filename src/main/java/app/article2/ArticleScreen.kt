package app.article2

import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.article.ArticleScreenNavArgs
import app.article.ContentItems
import app.article.SpnsPreferences
import app.audio.AudioPlayer
import app.dispatch4.Composer2
import app.feed.ContentInvoker
import app.nav3.LruRefCache
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation.destinations.DestinationArgumentLambda
import app.navigation3.Choice
import app.navigation3.Named
import app.navigation3.ScreenDefinition
import app.navigation3.SingleChoice
import app.player.session.PlaybackSession
import app.util2.toRoute
import contentargs.ContentItemsArgs
import navigation.NavArgTypes
import navigation.ScreenArgument
import navscope.AnimatedScope
import navtypes.CoreNavTypes
import player.VideoController
import resultcompose.ImageComposables
import app.bridge2.AppUtils

object ArticleScreen : ScreenDefinition<ArticleScreenNavArgs> {
    override val key:       String get() = "article_screen"
    override val route:     String get() = ROUTE
    override val entries:     List<ScreenArgument>
        get() = listOf(
            m0_2.A0(DestinationArgumentLambda(17), "contentItems"),
            m0_2.A0(DestinationArgumentLambda(18), "analyticsAppSource"),
            m0_2.A0(DestinationArgumentLambda(19), "eventRelaySource")
        )
    override val fields:      List<ScreenArgument> get() = emptyList()
    override val choice:    Choice get() = SingleChoice.Instance
    /**
     * A null contentItems is written as the null placeholder; otherwise it is serialized and
     * URI-encoded.
     */
    override operator fun invoke(input: ArticleScreenNavArgs): Named {
        val contentItemsArgs = ContentItemsArgs.serializer
        val contentItems = input.contentItems
        val contentItemsStr = if (contentItems == null) {
            "%02null%03"
        } else {
            AppUtils.encodeUriArg(contentItemsArgs.codec.serialize(contentItems))
        }
        // Query parameter names must stay in step with ROUTE below.
        return toRoute(
            "${key}?" +
            "contentItems=" + 
            contentItemsStr +
            "&" + 
            "analyticsAppSource=" + 
                CoreNavTypes.encodeArg("analyticsAppSource", input.analyticsAppSource) +
                "&" + 
            "eventRelaySource=" + 
                CoreNavTypes.encodeArg("eventRelaySource", input.eventRelaySource)
        )
    }

    override fun bind(node: AnimatedScope, p2: Composer2, p3: Int) {
        p2.startGroup(-1364545849)
        val i = p3 and 6
        val actualParamInt = if (i == 0) p3 or
                (if (p2.changed(node)) 4 else 2) else p3
        if ((actualParamInt and 3) == 2 && p2.isSkipping()) {
            p2.skipToGroupEnd()
        } else {
            // The dependencies are resolved from the node's provider by class, and each cast fails
            // if the wrong type is registered.
            val localProvider = node.provider(
                p2
            )
            val typedState = node.state.value as ArticleScreenNavArgs
            val actualParamSetUp = localProvider.get(
                NavigationActions::class
            ) as NavigationActions
            val obtainEvents = localProvider.get(
                NavigationEvents::class
            ) as NavigationEvents
            val getState = localProvider.get(
                SystemUiState::class
            ) as SystemUiState
            val obtainAudio = localProvider.get(
               AudioPlayer::class
            ) as AudioPlayer
            val obtainVideo = localProvider.get(
                VideoController::class
            ) as VideoController
            val obtainSession = localProvider.get(
                PlaybackSession::class
            ) as PlaybackSession
            val obtainCache = localProvider.get(
                LruRefCache::class
            ) as LruRefCache
            // Both result lookups use the same replace group key and are opened and closed one
            // after the other, so their order must be kept.
            p2.startReplaceGroup(-57045674)
            // Listens for String results from the action menu screen and Boolean results from the
            // swipe promo screen, the same types those screens read.
            val bindNavbar = ImageComposables.rememberNavEntry(
                node.destinationId(),
                ArticleActionMenuScreen::class.java,
                String::class.java, p2
            )
            p2.endGroup(false)
            p2.startReplaceGroup(-57045674)
            val focusManager = ImageComposables.rememberNavEntry(
                node.destinationId(),
                ArticleSwipePromoScreen::class.java,
                Boolean::class.javaObjectType, p2
            )
            p2.endGroup(false)
            SpnsPreferences.ArticleScreenContent(
                typedState,
                actualParamSetUp,
                obtainEvents,
                getState,
                obtainAudio,
                obtainVideo,
                obtainSession,
                obtainCache,
                bindNavbar,
                focusManager,
                p2,
                0
            )
        }
        val content = p2.endRestartGroup()
        if (content != null) {
            // 23 selects this screen's restart path in ContentInvoker.
            content.block = ContentInvoker(
                this, node, p3, 23
            )
        }
    }

    val ROUTE = "article_screen?contentItems={contentItems}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}"
    /**
     * Unlike the action menu, every argument is optional; a null bundle gives all nulls.
     */
    override fun restoreState(saved: Bundle?): ArticleScreenNavArgs {
        val contentItemsArgs = ContentItemsArgs.serializer
        val contentItems = if (saved != null) contentItemsArgs.readArg(saved, "contentItems") else null
        val stringType = NavArgTypes.stringType
        return ArticleScreenNavArgs(
            contentItems as ContentItems?,
            if (saved != null) stringType.readArg(saved, "analyticsAppSource") as String? else null,
            if (saved != null) stringType.readArg(saved, "eventRelaySource") as String? else null)
    }
}
