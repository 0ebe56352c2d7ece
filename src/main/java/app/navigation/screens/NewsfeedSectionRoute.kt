package app.navigation.screens

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.glance.appwidget.protobuf.m0_2
import app.feed.ArgsLambda
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.args.NavArgument
import app.navigation.core.StringNavArgType
import app.navigation.spec.DefaultDestinationStyle
import app.navigation.spec.DestinationStyle
import app.navigation.spec.Direction
import app.navigation.types.SectionThemeAdapter
import app.navigation.types.SubSectionsAdapter
import app.navigation.types.TopBarActionsAdapter
import app.util2.toRoute
import navigation.animated.AnimatedNavScope
import newsfeed.section.NewsfeedSectionScreenNavArgs
import newsfeed.section.ui.NewsfeedSectionContent

/**
 * Navigation destination for the newsfeed section screen; every argument is an optional query
 * parameter, so the route matches with any subset of them present.
 */
public object NewsfeedSectionRoute : NavRoute<NewsfeedSectionScreenNavArgs> {
    /**
     * Placeholder names here must match the keys in navArguments, decodeArguments and the string
     * built in invoke; renaming one without the others breaks matching or decoding.
     */
    public override val routePattern: String =
        "newsfeed_section_screen" + "?title={title}&selectedSectionPath={selectedSectionPath}&sectionTheme={sectionTheme}&subSections={subSections}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}&submenuContextTopBarActions={submenuContextTopBarActions}&coverAdUrl={coverAdUrl}"

    /**
     * One entry per placeholder, in the same order as the route pattern; each ArgsLambda index is
     * paired with the argument name it configures.
     */
    public override val navArguments: List<NavArgument>
        get() = listOf(
            m0_2.A0(ArgsLambda(15), "title"),
            m0_2.A0(ArgsLambda(16), "selectedSectionPath"),
            m0_2.A0(ArgsLambda(17), "sectionTheme"),
            m0_2.A0(ArgsLambda(18), "subSections"),
            m0_2.A0(ArgsLambda(19), "analyticsAppSource"),
            m0_2.A0(ArgsLambda(20), "eventRelaySource"),
            m0_2.A0(ArgsLambda(21), "submenuContextTopBarActions"),
            m0_2.A0(ArgsLambda(22), "coverAdUrl"),
        )

    public override val deepLinks: List<Any?>
        get() = emptyList()

    public override val style: DestinationStyle
        get() = DefaultDestinationStyle

    /**
     * Reads each value back with the same adapter that wrote it in invoke, so a type change must
     * be made in both places.
     */
    public override fun decodeArguments(args: Bundle): NewsfeedSectionScreenNavArgs {
        return NewsfeedSectionScreenNavArgs(
            title = StringNavArgType.get(args, "title"),
            selectedSectionPath = StringNavArgType.get(args, "selectedSectionPath"),
            sectionTheme = SectionThemeAdapter.get(args, "sectionTheme"),
            subSections = SubSectionsAdapter.get(args, "subSections"),
            analyticsAppSource = StringNavArgType.get(args, "analyticsAppSource"),
            eventRelaySource = StringNavArgType.get(args, "eventRelaySource"),
            submenuContextTopBarActions = TopBarActionsAdapter.get(args, "submenuContextTopBarActions"),
            coverAdUrl = StringNavArgType.get(args, "coverAdUrl"),
        )
    }

    @Composable
    public override fun AnimatedNavScope<NewsfeedSectionScreenNavArgs>.Content() {
        // Dependencies are resolved on every composition of this content; the casts fail at
        // runtime if a registered type does not match.
        val dependencies = buildDependencies()
        NewsfeedSectionContent(
            args,
            dependencies.resolve(NavigationActions::class) as NavigationActions,
            dependencies.resolve(NavigationEvents::class) as NavigationEvents,
        )
    }

    public override fun invoke(navArgs: NewsfeedSectionScreenNavArgs): Direction {
        val title = StringNavArgType.serializeValue("title", navArgs.title)
        val selectedSectionPath = StringNavArgType.serializeValue("selectedSectionPath", navArgs.selectedSectionPath)
        // A missing theme is written with the marker used for null values
        val sectionTheme = navArgs.sectionTheme?.name ?: "%02null%03"
        val subSections = SubSectionsAdapter.serializeValue(navArgs.subSections)
        val analyticsAppSource = StringNavArgType.serializeValue("analyticsAppSource", navArgs.analyticsAppSource)
        val eventRelaySource = StringNavArgType.serializeValue("eventRelaySource", navArgs.eventRelaySource)
        val topBarActions = TopBarActionsAdapter.serializeValue(navArgs.submenuContextTopBarActions)
        val coverAdUrl = StringNavArgType.serializeValue("coverAdUrl", navArgs.coverAdUrl)
        // Parameter order and spelling must stay in step with routePattern; baseRoute is the same
        // leading segment.
        return "newsfeed_section_screen?title=$title&selectedSectionPath=$selectedSectionPath&sectionTheme=$sectionTheme&subSections=$subSections&analyticsAppSource=$analyticsAppSource&eventRelaySource=$eventRelaySource&submenuContextTopBarActions=$topBarActions&coverAdUrl=$coverAdUrl".toRoute()
    }

    public override val baseRoute: String
        get() = "newsfeed_section_screen"
}
