/*
 * Declares the newsfeed navigation destination. Its eight arguments are query parameters of its
 * route: optional strings, sub sections, a section theme, top bar actions, and a Boolean isHome
 * that defaults to false. invoke serializes a NewsfeedScreenNavArgs into a route. argsFrom
 * rebuilds the arguments from a Bundle through newsfeedScreenNavArgs or from a SavedStateHandle,
 * and throws when isHome is absent. Content gets a navigator and navigation events from the
 * dependencies and registers for the Boolean result of GeneralNotificationRationaleScreen. It
 * passes all of these, with the arguments, to the feed screen.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.feed.compose.FeedComposables
import app.nav3.NavigationActions as ScreenNavigator
import app.nav3.NavigationEvents
import app.navigation.destinations.SectionThemeNavType as SectionThemeArg
import app.navigation.destinations.SubSectionsNavType as SubSectionsArg
import app.navigation.destinations.SubmenuActionsNavType as TopBarActionsArg
import app.newsfeed.NewsfeedScreenNavArgs
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultRecipient
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * Singleton holding metadata for the `newsfeed_screen?...`
 * composable screen.
 */
object NewsfeedScreen : DestinationSpec<NewsfeedScreenNavArgs> {
    /**
     * Each placeholder name has to equal a name in arguments and a key read in both argsFrom
     * paths, or that value will not be found.
     */
    override val route: String = "newsfeed_screen" + "?title={title}&subSections={subSections}&isHome={isHome}&sectionTheme={sectionTheme}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}&submenuContextTopBarActions={submenuContextTopBarActions}&coverAdUrl={coverAdUrl}"

    override val baseRoute: String = "newsfeed_screen"

    /**
     * Reads the navigation arguments of the `newsfeed_screen` screen from [navArguments].
     */
    fun newsfeedScreenNavArgs(navArguments: Bundle?): NewsfeedScreenNavArgs {
        val stringNavType = DestinationsStringNavType
        // isHome is the only argument that can't be null. A null Bundle, or a get that yields null
        // for isHome, throws RuntimeException, while every other argument may come back null.
        val isHome = navArguments?.let { DestinationsBooleanNavType.get(it, "isHome") }
            ?: throw RuntimeException("'isHome' argument is not mandatory and not nullable but was not present!")
        return NewsfeedScreenNavArgs(
            stringNavType.safeGet(navArguments, "title"),
            SubSectionsArg.safeGet(navArguments, "subSections"),
            isHome,
            SectionThemeArg.safeGet(navArguments, "sectionTheme"),
            stringNavType.safeGet(navArguments, "analyticsAppSource"),
            stringNavType.safeGet(navArguments, "eventRelaySource"),
            TopBarActionsArg.safeGet(navArguments, "submenuContextTopBarActions"),
            stringNavType.safeGet(navArguments, "coverAdUrl"),
        )
    }

    /**
     * isHome alone is non-nullable and defaults to false; every other argument defaults to null.
     */
    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("title") { type = DestinationsStringNavType; nullable = true; defaultValue = null },
        navArgument("subSections") { type = SubSectionsArg; nullable = true; defaultValue = null },
        navArgument("isHome") { type = DestinationsBooleanNavType; defaultValue = false },
        navArgument("sectionTheme") { type = SectionThemeArg; nullable = true; defaultValue = null },
        navArgument("analyticsAppSource") { type = DestinationsStringNavType; nullable = true; defaultValue = null },
        navArgument("eventRelaySource") { type = DestinationsStringNavType; nullable = true; defaultValue = null },
        navArgument("submenuContextTopBarActions") { type = TopBarActionsArg; nullable = true; defaultValue = null },
        navArgument("coverAdUrl") { type = DestinationsStringNavType; nullable = true; defaultValue = null },
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    /**
     * Delegates so that the Bundle path has a single implementation in newsfeedScreenNavArgs.
     */
    override fun argsFrom(bundle: Bundle?): NewsfeedScreenNavArgs = newsfeedScreenNavArgs(bundle)

    /**
     * Uses the same order and the same isHome rule as newsfeedScreenNavArgs, but reads each custom
     * type through its nav type's SavedStateHandle get.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NewsfeedScreenNavArgs = NewsfeedScreenNavArgs(
        savedStateHandle.get<String>("title"),
        SubSectionsArg.get(savedStateHandle, "subSections"),
        savedStateHandle.get<Boolean>("isHome")
            ?: throw RuntimeException("'isHome' argument is not mandatory and not nullable but was not present!"),
        SectionThemeArg.get(savedStateHandle, "sectionTheme"),
        savedStateHandle.get<String>("analyticsAppSource"),
        savedStateHandle.get<String>("eventRelaySource"),
        TopBarActionsArg.get(savedStateHandle, "submenuContextTopBarActions"),
        savedStateHandle.get<String>("coverAdUrl"),
    )

    @Composable
    override fun DestinationScope<NewsfeedScreenNavArgs>.Content() {
        val dependencies = buildDependencies()
        // Both lookups use require, so buildDependencies has to supply these two types.
        val navigator = dependencies.require<ScreenNavigator>()
        val navigationEvents = dependencies.require<NavigationEvents>()
        // Pairs with resultBackNavigator<Boolean> in GeneralNotificationRationaleScreen, so the
        // destination and the result type here have to match that screen.
        val resultRecipient = resultRecipient<GeneralNotificationRationaleScreen, Boolean>()
        FeedComposables.feedScreen(navArgs, navigator, navigationEvents, resultRecipient)
    }

    override fun invoke(navArgs: NewsfeedScreenNavArgs): Direction {
        val title = DestinationsStringNavType.serializeValue("title", navArgs.title)
        val subSections = SubSectionsArg.serializeValue(navArgs.subSections)
        // isHome is written as plain text, so true becomes true in the route.
        val isHome = navArgs.isHome.toString()
        // "%02null%03" marks a null argument in the route.
        val sectionTheme = navArgs.sectionTheme?.name ?: "%02null%03"
        val analyticsAppSource = DestinationsStringNavType.serializeValue("analyticsAppSource", navArgs.analyticsAppSource)
        val eventRelaySource = DestinationsStringNavType.serializeValue("eventRelaySource", navArgs.eventRelaySource)
        val submenuContextTopBarActions = TopBarActionsArg.serializeValue(navArgs.submenuContextTopBarActions)
        val coverAdUrl = DestinationsStringNavType.serializeValue("coverAdUrl", navArgs.coverAdUrl)
        // With sectionTheme null and isHome false, the route contains
        // &isHome=false&sectionTheme=%02null%03, and all eight parameters appear in the order of
        // the route's placeholders.
        return Direction(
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
}
