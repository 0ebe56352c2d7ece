package app.navigation.screens

import V.q_2
import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.feed.ArgsLambda
import app.feed.ContentInvoker
import app.feed.compose.FeedComposables
import app.interaction.LongClickHandler
import app.interaction.ScreenNavigator
import app.navtypes.SectionThemeArg
import app.navtypes.SubSectionsArg
import app.navtypes.TopBarActionsArg
import app.newsfeed.NewsfeedScreenNavArgs
import feed.model.SectionTheme
import navigation.animated.c_2
import app.navigation3.f_2

/**
 * Singleton holding metadata for the `newsfeed_screen?...`
 * composable screen.
 */
object NewsfeedScreen : ScreenFactory {
    val route: String = "newsfeed_screen" + "?title={title}&subSections={subSections}&isHome={isHome}&sectionTheme={sectionTheme}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}&submenuContextTopBarActions={submenuContextTopBarActions}&coverAdUrl={coverAdUrl}"

    /**
     * Reads the navigation arguments of the `newsfeed_screen` screen from [navArguments].
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun newsfeedScreenNavArgs(navArguments: Bundle?): NewsfeedScreenNavArgs {
        val stringNavType = c9.a_2.n
        val title = (if (navArguments != null) stringNavType.a(navArguments, "title") else null) as String?
        val subSections = (if (navArguments != null) SubSectionsArg.navType.a(navArguments, "subSections") else null) as ArrayList<String>?
        val isHome = navArguments?.get("isHome") as? Boolean
            ?: throw RuntimeException("'isHome' argument is not mandatory and not nullable but was not present!")
        val sectionTheme = (if (navArguments != null) SectionThemeArg.navType.a(navArguments, "sectionTheme") else null) as SectionTheme?
        val analyticsAppSource = (if (navArguments != null) stringNavType.a(navArguments, "analyticsAppSource") else null) as String?
        val eventRelaySource = (if (navArguments != null) stringNavType.a(navArguments, "eventRelaySource") else null) as String?
        val submenuContextTopBarActions = (if (navArguments != null) TopBarActionsArg.navType.a(navArguments, "submenuContextTopBarActions") else null) as ArrayList<String>?
        val coverAdUrl = (if (navArguments != null) stringNavType.a(navArguments, "coverAdUrl") else null) as String?
        return NewsfeedScreenNavArgs(
            title,
            subSections,
            isHome,
            sectionTheme,
            analyticsAppSource,
            eventRelaySource,
            submenuContextTopBarActions,
            coverAdUrl,
        )
    }

    override fun a(): String = route

    override fun b(): List<*> = listOf(
        m0_2.A0(ArgsLambda(7), "title"),
        m0_2.A0(ArgsLambda(8), "subSections"),
        m0_2.A0(ArgsLambda(9), "isHome"),
        m0_2.A0(ArgsLambda(10), "sectionTheme"),
        m0_2.A0(ArgsLambda(11), "analyticsAppSource"),
        m0_2.A0(ArgsLambda(12), "eventRelaySource"),
        m0_2.A0(ArgsLambda(13), "submenuContextTopBarActions"),
        m0_2.A0(ArgsLambda(14), "coverAdUrl"),
    )

    override fun d(): List<*> = emptyList<Any>()

    override fun e(): h9.d_2 = h9.c_2.a

    override fun f(bundle: Bundle?): Any = newsfeedScreenNavArgs(bundle)

    override fun h(scope: c_2, composer: q_2, changed: Int) {
        composer.X(1395824896)
        if (((if ((changed and 6) == 0) (if (composer.g(scope)) 4 else 2) or changed else changed) and 3) == 2 && composer.B()) {
            composer.P()
        } else {
            val dependencies = scope.e(composer)
            // The nav args are taken from the scope state rather than re-read from the bundle.
            val navArgs = scope.a.value as NewsfeedScreenNavArgs
            val navigator = dependencies.e(ScreenNavigator::class) as ScreenNavigator
            val longClickHandler = dependencies.e(LongClickHandler::class) as LongClickHandler
            composer.W(-57045674)
            // Receives the Boolean result sent back from GeneralNotificationRationaleScreen.
            val resultRecipient = R5.a_2.O(
                scope.b(),
                GeneralNotificationRationaleScreen::class.java,
                Boolean::class.javaObjectType,
                composer,
            )
            composer.t(false)
            // Dependencies are looked up before composing the feed, so a missing one fails here.
            FeedComposables.feedScreen(navArgs, navigator, longClickHandler, resultRecipient, composer, 0)
        }
        composer.v()?.d = ContentInvoker(this, scope, changed, 3)
    }

    override fun invoke(navArgs: Any?): f_2 {
        val args = navArgs as NewsfeedScreenNavArgs
        val title = c9.a_2.h("title", args.title)
        val subSections = SubSectionsArg.navType.h(args.subSections)
        // isHome is not nullable, so it is written as "true" or "false".
        val isHome = args.isHome.toString()
        // "%02null%03" marks a null argument in the route.
        val sectionTheme = args.sectionTheme?.name ?: "%02null%03"
        val analyticsAppSource = c9.a_2.h("analyticsAppSource", args.analyticsAppSource)
        val eventRelaySource = c9.a_2.h("eventRelaySource", args.eventRelaySource)
        val submenuContextTopBarActions = TopBarActionsArg.navType.h(args.submenuContextTopBarActions)
        val coverAdUrl = c9.a_2.h("coverAdUrl", args.coverAdUrl)
        // Query keys must match route so the arguments parse back through newsfeedScreenNavArgs.
        return uh.e_2.c(
            "newsfeed_screen?title=$title" +
                "&subSections=$subSections" +
                "&isHome=$isHome" +
                "&sectionTheme=$sectionTheme" +
                "&analyticsAppSource=$analyticsAppSource" +
                "&eventRelaySource=$eventRelaySource" +
                "&submenuContextTopBarActions=$submenuContextTopBarActions" +
                "&coverAdUrl=$coverAdUrl"
        )
    }

    override fun j(): String = "newsfeed_screen"
}
