/*
 * Builds the top-level newsfeed graph from an ordered map of keys to markers. Each marker becomes
 * one destination, the first one becomes the start destination, and every graph defined in
 * NavigationRoutes is nested under the fixed route newsfeed_route. The getters only return what
 * the constructor stored.
 */
package app.nav3;

import com.ramcosta.composedestinations.spec.DestinationSpec;
import com.ramcosta.composedestinations.spec.NavGraphSpec;
import com.ramcosta.composedestinations.spec.Route;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.find3.FindDestination;
import app.navigation.destinations.PapersDestination;
import app.navigation.screens.NewsfeedScreen;
import app.navigation.screens.NewsfeedEditionScreen;
import feed.model.Edition2;
import feed.model.FindView;
import feed.model.FrontPage;
import feed.model.Marker;
import feed.model.Papers;
import feed.model.SectionPage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewsfeedRouteDefinition implements NavGraphSpec {
    public final List sections;
    public final String route;
    public final LinkedHashMap sectionsByRoute;
    public final DestinationSpec startDestination;
    public final List routes;

    /**
     * Walks markers in the map's insertion order, so the order of entries sets the order of
     * sections and decides which one starts the graph.
     */
    public NewsfeedRouteDefinition(LinkedHashMap markers) {
        List builder = CollectionsKt.createListBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) markers.entrySet()) {
            String key = (String) entry.getKey();
            Marker marker = (Marker) entry.getValue();
            // Front and section pages both wrap NewsfeedScreen with the entry's key as prefix; the
            // other marker types add one shared screen object whatever their key.
            if (marker instanceof FrontPage) {
                builder.add(new PrefixedDestination(key, NewsfeedScreen.INSTANCE));
            } else if (marker instanceof SectionPage) {
                builder.add(new PrefixedDestination(key, NewsfeedScreen.INSTANCE));
            } else if (marker instanceof Edition2) {
                builder.add(NewsfeedEditionScreen.INSTANCE);
            } else if (marker instanceof Papers) {
                builder.add(PapersDestination.INSTANCE);
            } else if (marker instanceof FindView) {
                // The menu tab: the find screen, which the router opens for a menu link.
                builder.add(FindDestination.INSTANCE);
            }
        }
        // A null marker, or a marker of any type not handled above, adds nothing, so the counts
        // differ and construction fails with IllegalArgumentException; for example, three markers
        // with one unhandled type give 3 against 2.
        if (markers.size() != builder.size()) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        this.sections = CollectionsKt.build(builder);
        this.route = "newsfeed_route";
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(this.sections, 10));
        LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        // Keys come from each section's getRoute(); two sections with the same route, such as two
        // Edition2 markers adding the same screen, leave a single entry holding the later value at
        // the earlier position.
        for (Object section : this.sections) {
            byRoute.put(((DestinationSpec) section).getRoute(), section);
        }
        this.sectionsByRoute = byRoute;
        // An empty marker map passes the count check, 0 against 0, but fails here because first()
        // on an empty list throws NoSuchElementException.
        this.startDestination = (DestinationSpec) CollectionsKt.first(this.sections);
        // Lists all nineteen graphs from NavigationRoutes, the section and article graphs among
        // them; reading them here loads NavigationRoutes if it is not yet loaded.
        this.routes = CollectionsKt.listOf(new NavGraphSpec[]{NavigationRoutes.sectionNewsfeedRoute, NavigationRoutes.editionNewsfeedRoute, NavigationRoutes.settingsRoute, NavigationRoutes.articleRoute, NavigationRoutes.articleActionMenuRoute, NavigationRoutes.promoScreenRoute, NavigationRoutes.notificationHistoryRoute, NavigationRoutes.loginPromoRoute, NavigationRoutes.articleSwipingPromoRoute, NavigationRoutes.instantAppPromoRoute, NavigationRoutes.searchRoute, NavigationRoutes.papersSectionRoute, NavigationRoutes.facsimileProductRoute, NavigationRoutes.editionsProductRoute, NavigationRoutes.downloadNotificationRationaleRoute, NavigationRoutes.generalNotificationRationaleRoute, NavigationRoutes.subscriptionRoute, NavigationRoutes.fontsScaleSelectionRoute, NavigationRoutes.searchFilterRoute});
    }

    @Override
    public final String getRoute() {
        return this.route;
    }

    @Override
    public final List getNestedNavGraphs() {
        return this.routes;
    }

    @Override
    public final Route getStartRoute() {
        return this.startDestination;
    }

    @Override
    public final LinkedHashMap getDestinationsByRoute() {
        return this.sectionsByRoute;
    }
}
