package app.navigation.screens

import V.q_2
import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.article.ArticleScaffold
import app.feed3.NewsfeedEditionScreenNavArgs
import app.feed.ArgsLambda
import app.feed.ContentInvoker
import app.interaction.LongClickHandler
import app.interaction.ScreenNavigator
import app.navtypes.TopBarActionsArg
import feed.model.SubmenuContextTopBarAction
import navigation.animated.c_2
import app.navigation3.f_2
import app.navigation3.g_2

/**
 * Singleton holding metadata for the
 * `newsfeed_edition_screen?...` composable screen.
 */
object NewsfeedEditionScreen : ScreenFactory {
    /**
     * The placeholders must match the names in b() and the keys read in f(), or arguments will not
     * be found.
     */
    val route: String = "newsfeed_edition_screen" + "?title={title}&url={url}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}&submenuContextTopBarActions={submenuContextTopBarActions}&coverAdUrl={coverAdUrl}"

    /**
     * Builds the direction to the `newsfeed_edition_screen` screen from its navigation arguments.
     */
    fun buildRoute(
        title_: String?,
        url: String?,
        analyticsAppSource_: String?,
        eventRelaySource_: String?,
        submenuContextTopBarActions_: ArrayList<SubmenuContextTopBarAction>?,
        coverAdUrl_: String?,
    ): g_2 = uh.e_2.c(
        "newsfeed_edition_screen" +
            "?title=${c9.a_2.h("title", title_)}" +
            "&url=${c9.a_2.h("url", url)}" +
            "&analyticsAppSource=${c9.a_2.h("analyticsAppSource", analyticsAppSource_)}" +
            "&eventRelaySource=${c9.a_2.h("eventRelaySource", eventRelaySource_)}" +
            "&submenuContextTopBarActions=${TopBarActionsArg.navType.h(submenuContextTopBarActions_)}" +
            "&coverAdUrl=${c9.a_2.h("coverAdUrl", coverAdUrl_)}"
    )

    override fun a(): String = route

    /**
     * One argument definition per route placeholder, in the same order.
     */
    override fun b(): List<*> = listOf(
        m0_2.A0(ArgsLambda(1), "title"),
        m0_2.A0(ArgsLambda(2), "url"),
        m0_2.A0(ArgsLambda(3), "analyticsAppSource"),
        m0_2.A0(ArgsLambda(4), "eventRelaySource"),
        m0_2.A0(ArgsLambda(5), "submenuContextTopBarActions"),
        m0_2.A0(ArgsLambda(6), "coverAdUrl"),
    )

    override fun d(): List<*> = emptyList<Any>()

    override fun e(): h9.d_2 = h9.c_2.a

    @Suppress("UNCHECKED_CAST")
    override fun f(bundle: Bundle?): Any {
        val stringNavType = c9.a_2.n
        return NewsfeedEditionScreenNavArgs(
            stringNavType.f(bundle, "title") as String?,
            stringNavType.f(bundle, "url") as String?,
            stringNavType.f(bundle, "analyticsAppSource") as String?,
            stringNavType.f(bundle, "eventRelaySource") as String?,
            TopBarActionsArg.navType.f(bundle, "submenuContextTopBarActions") as ArrayList<SubmenuContextTopBarAction>?,
            stringNavType.f(bundle, "coverAdUrl") as String?,
        )
    }

    override fun h(scope: c_2, composer: q_2, changed: Int) {
        composer.X(-708076596)
        // Skips the body when the scope is unchanged and the composer allows skipping.
        if (((if ((changed and 6) == 0) (if (composer.g(scope)) 4 else 2) or changed else changed) and 3) == 2 && composer.B()) {
            composer.P()
        } else {
            val dependencies = scope.e(composer)
            ArticleScaffold.EditionContent(
                dependencies.e(ScreenNavigator::class) as ScreenNavigator,
                dependencies.e(LongClickHandler::class) as LongClickHandler,
                composer, 0
            )
        }
        // Restart callback; index 2 selects this screen's content.
        composer.v()?.d = ContentInvoker(this, scope, changed, 2)
    }

    /**
     * Rebuilds the direction so it round-trips through f().
     */
    override fun invoke(navArgs: Any?): f_2 {
        val args = navArgs as NewsfeedEditionScreenNavArgs
        return buildRoute(
            args.title,
            args.url,
            args.analyticsAppSource,
            args.eventRelaySource,
            args.submenuContextTopBarActions,
            args.coverAdUrl,
        )
    }

    override fun j(): String = "newsfeed_edition_screen"
}
