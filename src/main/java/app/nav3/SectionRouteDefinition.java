/*
 * Builds one of two ten-slot graphs: index 1 gives section_newsfeed_route over
 * NewsfeedSectionRoute, and any other index gives article_route over ArticleScreen. Each slot
 * wraps the shared screen in a PrefixedDestination labelled 0 to 9, the map keys each slot by its
 * own route, and slot 0 starts the graph. Only the constructor's choice depends on the index,
 * because each getter returns the same field in both branches.
 */
package app.nav3;

import com.ramcosta.composedestinations.spec.DestinationSpec;
import com.ramcosta.composedestinations.spec.NavGraphSpec;
import com.ramcosta.composedestinations.spec.Route;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.article2.ArticleScreen;
import app.navigation.screens.NewsfeedSectionRoute;

import java.util.LinkedHashMap;
import java.util.List;

public final class SectionRouteDefinition implements NavGraphSpec {
    public final int index;
    public final List sections;
    public final String route;
    public final LinkedHashMap sectionsByRoute;
    public final DestinationSpec startDestination;

    public SectionRouteDefinition(int index) {
        this.index = index;
        switch (index) {
            case 1: {
                List builder = CollectionsKt.createListBuilder();
                // Prefixes are the strings 0 through 9 in order, so the slot labelled 0 is first
                // and becomes the start destination.
                for (int position = 0; position < 10; position++) {
                    builder.add(new PrefixedDestination(String.valueOf(position), NewsfeedSectionRoute.INSTANCE));
                }
                List built = CollectionsKt.build(builder);
                this.sections = built;
                this.route = "section_newsfeed_route";
                // Ten slots give mapCapacity(10) of 14, which is below the floor, so the map
                // starts at capacity 16.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(built, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                // Keys come from each slot's getRoute(); for the article graph, RouteGroups copies
                // these keys into its route names.
                for (Object section : built) {
                    byRoute.put(((DestinationSpec) section).getRoute(), section);
                }
                this.sectionsByRoute = byRoute;
                this.startDestination = (DestinationSpec) CollectionsKt.first(this.sections);
                return;
            }
            // Index 0, which NavigationRoutes uses for articleRoute, lands here, as does any value
            // other than 1.
            default: {
                List builder = CollectionsKt.createListBuilder();
                for (int position = 0; position < 10; position++) {
                    builder.add(new PrefixedDestination(String.valueOf(position), ArticleScreen.INSTANCE));
                }
                List built = CollectionsKt.build(builder);
                this.sections = built;
                this.route = "article_route";
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(built, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object section : built) {
                    byRoute.put(((DestinationSpec) section).getRoute(), section);
                }
                this.sectionsByRoute = byRoute;
                this.startDestination = (DestinationSpec) CollectionsKt.first(this.sections);
                return;
            }
        }
    }

    @Override
    public final String getRoute() {
        // The case 0 here lines up with the constructor's default branch in name only; because
        // both arms return the stored route, index 1 still gets section_newsfeed_route.
        switch (this.index) {
            case 0:
                return this.route;
            default:
                return this.route;
        }
    }

    @Override
    public final List getNestedNavGraphs() {
        return CollectionsKt.emptyList();
    }

    @Override
    public final Route getStartRoute() {
        switch (this.index) {
            case 0:
                return this.startDestination;
            default:
                return this.startDestination;
        }
    }

    @Override
    public final LinkedHashMap getDestinationsByRoute() {
        switch (this.index) {
            case 0:
                return this.sectionsByRoute;
            default:
                return this.sectionsByRoute;
        }
    }
}
