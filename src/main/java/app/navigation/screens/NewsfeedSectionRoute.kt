/*
 * Defines the newsfeed section destination for the navigation library: a route pattern with eight
 * optional query parameters, the type adapter for each, and the composable that renders it. invoke
 * turns NewsfeedSectionScreenNavArgs into a concrete route string, and the two argsFrom overloads
 * read the same keys back from a Bundle or a SavedStateHandle. All four places must therefore
 * agree on key names and on which adapter handles each key.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.destinations.SectionThemeNavType as SectionThemeAdapter
import app.navigation.destinations.SubSectionsNavType as SubSectionsAdapter
import app.navigation.destinations.SubmenuActionsNavType as TopBarActionsAdapter
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType as StringNavArgType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import newsfeed.section.NewsfeedSectionScreenNavArgs
import newsfeed.section.ui.NewsfeedSectionContent

/**
 * Stateless singleton, so the same spec serves every navigation to this screen.
 */
public object NewsfeedSectionRoute : DestinationSpec<NewsfeedSectionScreenNavArgs> {
    /**
     * Placeholder names here must match the keys in arguments, argsFrom and the string built in
     * invoke; renaming one without the others breaks matching or decoding.
     */
    public override val route: String =
        "newsfeed_section_screen" + "?title={title}&selectedSectionPath={selectedSectionPath}&sectionTheme={sectionTheme}&subSections={subSections}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}&submenuContextTopBarActions={submenuContextTopBarActions}&coverAdUrl={coverAdUrl}"

    /**
     * One entry per placeholder, in the same order as the route pattern; all are optional.
     */
    public override val arguments: List<NamedNavArgument> = listOf(
        "title" to StringNavArgType,
        "selectedSectionPath" to StringNavArgType,
        "sectionTheme" to SectionThemeAdapter,
        "subSections" to SubSectionsAdapter,
        "analyticsAppSource" to StringNavArgType,
        "eventRelaySource" to StringNavArgType,
        "submenuContextTopBarActions" to TopBarActionsAdapter,
        "coverAdUrl" to StringNavArgType,
    ).map { (name, navType) ->
        navArgument(name) {
            // Each argument keeps the adapter paired with its key above, so decoding uses the same
            // type that invoke used to encode.
            type = navType
            // Together with the null default, a parameter missing from the route decodes to null
            // instead of failing.
            nullable = true
            defaultValue = null
        }
    }

    /**
     * The screen can only be reached through in-app navigation.
     */
    public override val deepLinks: List<NavDeepLink>
        get() = emptyList()

    public override val style: DestinationStyle
        get() = DestinationStyle.Default

    /**
     * Takes a nullable Bundle and reads it through safeGet, one key per field.
     */
    public override fun argsFrom(bundle: Bundle?): NewsfeedSectionScreenNavArgs {
        return NewsfeedSectionScreenNavArgs(
            title = StringNavArgType.safeGet(bundle, "title"),
            selectedSectionPath = StringNavArgType.safeGet(bundle, "selectedSectionPath"),
            sectionTheme = SectionThemeAdapter.safeGet(bundle, "sectionTheme"),
            subSections = SubSectionsAdapter.safeGet(bundle, "subSections"),
            analyticsAppSource = StringNavArgType.safeGet(bundle, "analyticsAppSource"),
            eventRelaySource = StringNavArgType.safeGet(bundle, "eventRelaySource"),
            submenuContextTopBarActions = TopBarActionsAdapter.safeGet(bundle, "submenuContextTopBarActions"),
            coverAdUrl = StringNavArgType.safeGet(bundle, "coverAdUrl"),
        )
    }

    /**
     * Reads the same eight keys from saved state with the adapters' get.
     */
    public override fun argsFrom(savedStateHandle: SavedStateHandle): NewsfeedSectionScreenNavArgs {
        return NewsfeedSectionScreenNavArgs(
            title = StringNavArgType.get(savedStateHandle, "title"),
            selectedSectionPath = StringNavArgType.get(savedStateHandle, "selectedSectionPath"),
            sectionTheme = SectionThemeAdapter.get(savedStateHandle, "sectionTheme"),
            subSections = SubSectionsAdapter.get(savedStateHandle, "subSections"),
            analyticsAppSource = StringNavArgType.get(savedStateHandle, "analyticsAppSource"),
            eventRelaySource = StringNavArgType.get(savedStateHandle, "eventRelaySource"),
            submenuContextTopBarActions = TopBarActionsAdapter.get(savedStateHandle, "submenuContextTopBarActions"),
            coverAdUrl = StringNavArgType.get(savedStateHandle, "coverAdUrl"),
        )
    }

    @Composable
    public override fun DestinationScope<NewsfeedSectionScreenNavArgs>.Content() {
        // Dependencies are resolved on every composition of this content.
        val dependencies = buildDependencies()
        // navArgs is the decoded argument object supplied by the destination scope; the two
        // navigation dependencies are looked up by type.
        NewsfeedSectionContent(
            navArgs,
            dependencies.require<NavigationActions>(),
            dependencies.require<NavigationEvents>(),
        )
    }

    public override fun invoke(navArgs: NewsfeedSectionScreenNavArgs): Direction {
        // String values are serialized together with their key name.
        val title = StringNavArgType.serializeValue("title", navArgs.title)
        val selectedSectionPath = StringNavArgType.serializeValue("selectedSectionPath", navArgs.selectedSectionPath)
        // A missing theme is written with the marker used for null values
        val sectionTheme = navArgs.sectionTheme?.name ?: "%02null%03"
        // Adapters for structured values take only the value, with no key name.
        val subSections = SubSectionsAdapter.serializeValue(navArgs.subSections)
        val analyticsAppSource = StringNavArgType.serializeValue("analyticsAppSource", navArgs.analyticsAppSource)
        val eventRelaySource = StringNavArgType.serializeValue("eventRelaySource", navArgs.eventRelaySource)
        val topBarActions = TopBarActionsAdapter.serializeValue(navArgs.submenuContextTopBarActions)
        val coverAdUrl = StringNavArgType.serializeValue("coverAdUrl", navArgs.coverAdUrl)
        // Parameter order and spelling must stay in step with route; baseRoute is the same
        // leading segment.
        return Direction("newsfeed_section_screen?title=$title&selectedSectionPath=$selectedSectionPath&sectionTheme=$sectionTheme&subSections=$subSections&analyticsAppSource=$analyticsAppSource&eventRelaySource=$eventRelaySource&submenuContextTopBarActions=$topBarActions&coverAdUrl=$coverAdUrl")
    }

    /**
     * Matches the text before the query string in both route and invoke.
     */
    public override val baseRoute: String
        get() = "newsfeed_section_screen"
}
