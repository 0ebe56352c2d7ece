/*
 * Builds the single-screen navigation graphs that NavigationRoutes exposes, one for each index
 * from 0 to 16. The constructor picks the screen for the index and stores it twice: as
 * startDestination and as the only value in itemsByRoute, keyed by that screen's route pattern.
 * getRoute() then answers with the graph's own route name, getStartRoute() casts the stored screen
 * back to its type, and getDestinationsByRoute() hands out the map. All fields are final and set
 * only in the constructor, so the getters can be called in any order and as often as needed. None
 * of these graphs nests another.
 */
package app.nav3;

import com.ramcosta.composedestinations.spec.DestinationSpec;
import com.ramcosta.composedestinations.spec.NavGraphSpec;
import com.ramcosta.composedestinations.spec.Route;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.article2.ArticleActionMenuScreen;
import app.article2.ArticleSwipePromoScreen;
import app.navigation.destinations.DownloadNotificationRationaleDestination;
import app.navigation.destinations.EditionProductDestination;
import app.navigation.destinations.FacsimileProductDestination;
import app.navigation.destinations.PapersSectionDestination;
import app.navigation.screens.GeneralNotificationRationaleScreen;
import app.navigation.screens.NewsfeedEditionScreen;
import app.screens2.AppPromoScreen;
import app.screens2.InstantAppPromoScreen;
import app.screens2.LoginPromoScreen;
import notifications.NotificationHistoryScreen;
import search.SearchDestination;
import search.SearchFilterDestination;
import settings.FontsScaleSelectionScreen;
import settings.SettingsScreen;
import subscription.SubscriptionScreen;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One fixed single-screen navigation graph, picked by index; each index pairs one route name from
 * getRoute() with one start screen.
 */
public final class NavigationRouteDefinition implements NavGraphSpec {
    /**
     * Chooses the branch in the constructor, getRoute() and getStartRoute(); NavigationRoutes
     * passes each value from 0 to 16 exactly once.
     */
    public final int index;
    /**
     * Holds one entry, screen route pattern to screen, kept in insertion order.
     */
    public final LinkedHashMap itemsByRoute;
    /**
     * The same screen object that is the map's value; getStartRoute() casts it back to the type
     * its index expects.
     */
    public final DestinationSpec startDestination;

    /**
     * Index 0 and any unlisted index fall to the default branch, the app promo screen; getRoute() and getStartRoute()
     * likewise treat every value above 15 as subscription, so the sets of indexes in the three
     * switches must stay aligned.
     */
    public NavigationRouteDefinition(int index) {
        this.index = index;
        switch (index) {
            // Index 1: the article action menu screen, keyed by the literal pattern with
            // showMistakeReportingItem and showCommentItem path arguments and paired with the
            // graph route article_action_menu_route.
            case 1: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(ArticleActionMenuScreen.INSTANCE);
                // collectionSizeOrDefault gives the list's size, 1, and Kotlin's mapCapacity(1)
                // gives 2; that is below 16, so the map starts at capacity 16. Every case here
                // computes the same values.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                // The list holds one screen, so the loop runs once and the map ends with exactly
                // one entry.
                for (Object destination : destinations) {
                    String route = ArticleActionMenuScreen.INSTANCE.getRoute();
                    byRoute.put("article_action_menu_screen/{showMistakeReportingItem}/{showCommentItem}", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = ArticleActionMenuScreen.INSTANCE;
                return;
            }
            // Index 2: the article swipe promo screen under the literal key
            // article_swipe_promo_screen; its graph route, article_swiping_feature_promo_route, is
            // a different string from that key.
            case 2: {
                ArticleSwipePromoScreen articleSwipePromoScreen = ArticleSwipePromoScreen.INSTANCE;
                Iterable destinations = (Iterable) CollectionsKt.listOf(articleSwipePromoScreen);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put("article_swipe_promo_screen", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = articleSwipePromoScreen;
                return;
            }
            // Index 3: the download notification rationale screen, keyed by a pattern with an
            // optional productUuid query argument.
            case 3: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(DownloadNotificationRationaleDestination.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    String route = DownloadNotificationRationaleDestination.INSTANCE.getRoute();
                    byRoute.put("download_notification_rationale_screen?productUuid={productUuid}", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = DownloadNotificationRationaleDestination.INSTANCE;
                return;
            }
            // Index 4: here the key comes from the screen's own getRoute() rather than a literal,
            // so changing that route changes the map key too.
            case 4: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(EditionProductDestination.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(EditionProductDestination.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = EditionProductDestination.INSTANCE;
                return;
            }
            // Index 5: the facsimile product screen, keyed by its own getRoute(), as in index 4.
            case 5: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(FacsimileProductDestination.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(FacsimileProductDestination.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = FacsimileProductDestination.INSTANCE;
                return;
            }
            // Index 6: fonts scale selection under the literal fonts_scale_screen, the same string
            // that RouteGroups lists among routes with arguments.
            case 6: {
                FontsScaleSelectionScreen fontsScaleSelectionScreen = FontsScaleSelectionScreen.INSTANCE;
                Iterable destinations = (Iterable) CollectionsKt.listOf(fontsScaleSelectionScreen);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put("fonts_scale_screen", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = fontsScaleSelectionScreen;
                return;
            }
            // Index 7: general notification rationale, under a literal key with no arguments.
            case 7: {
                GeneralNotificationRationaleScreen generalNotificationRationaleScreen = GeneralNotificationRationaleScreen.INSTANCE;
                Iterable destinations = (Iterable) CollectionsKt.listOf(generalNotificationRationaleScreen);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put("general_notification_rationale_screen", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = generalNotificationRationaleScreen;
                return;
            }
            // Index 8: instant app promo, keyed by the screen's getRoute().
            case 8: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(InstantAppPromoScreen.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(InstantAppPromoScreen.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = InstantAppPromoScreen.INSTANCE;
                return;
            }
            // Index 9: login promo, keyed by the screen's getRoute().
            case 9: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(LoginPromoScreen.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(LoginPromoScreen.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = LoginPromoScreen.INSTANCE;
                return;
            }
            // Index 10: the newsfeed edition screen, keyed by its static ROUTE constant rather
            // than a getRoute() call; its graph route is edition_newsfeed_route.
            case 10: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(NewsfeedEditionScreen.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(NewsfeedEditionScreen.ROUTE, destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = NewsfeedEditionScreen.INSTANCE;
                return;
            }
            // Index 11: notification history under a literal key with no arguments.
            case 11: {
                NotificationHistoryScreen notificationHistoryScreen = NotificationHistoryScreen.INSTANCE;
                Iterable destinations = (Iterable) CollectionsKt.listOf(notificationHistoryScreen);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put("notification_history_screen", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = notificationHistoryScreen;
                return;
            }
            // Index 12: papers section, keyed by the screen's getRoute().
            case 12: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(PapersSectionDestination.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(PapersSectionDestination.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = PapersSectionDestination.INSTANCE;
                return;
            }
            // Index 13: search, keyed by the screen's getRoute().
            case 13: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(SearchDestination.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(SearchDestination.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = SearchDestination.INSTANCE;
                return;
            }
            // Index 14: search filter, whose literal key has title and filter path arguments and
            // an optional selectedOption query argument.
            case 14: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(SearchFilterDestination.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    String route = SearchFilterDestination.INSTANCE.getRoute();
                    byRoute.put("search_filter_screen/{title}/{filter}?selectedOption={selectedOption}", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = SearchFilterDestination.INSTANCE;
                return;
            }
            // Index 15: settings under the literal settings_screen, which RouteGroups also adds to
            // its route names.
            case 15: {
                SettingsScreen settingsScreen = SettingsScreen.INSTANCE;
                Iterable destinations = (Iterable) CollectionsKt.listOf(settingsScreen);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put("settings_screen", destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = settingsScreen;
                return;
            }
            // Index 16: subscription, keyed by its static ROUTE constant; getRoute() and
            // getStartRoute() reach this screen through their default branch rather than a case
            // 16.
            case 16: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(SubscriptionScreen.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(SubscriptionScreen.ROUTE, destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = SubscriptionScreen.INSTANCE;
                return;
            }
            // Reached for index 0 among others; getRoute() and getStartRoute() give 0 its own
            // case, so the branch that holds a screen here differs between the constructor and
            // those two getters.
            default: {
                Iterable destinations = (Iterable) CollectionsKt.listOf(AppPromoScreen.INSTANCE);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(destinations, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object destination : destinations) {
                    byRoute.put(AppPromoScreen.INSTANCE.getRoute(), destination);
                }
                this.itemsByRoute = byRoute;
                this.startDestination = AppPromoScreen.INSTANCE;
                return;
            }
        }
    }

    /**
     * Returns the graph's own route name, which differs from the screen route used as the map key:
     * for example, index 6 gives fonts_scale_selection_route while its map key is
     * fonts_scale_screen.
     */
    @Override
    public final String getRoute() {
        switch (this.index) {
            case 0:
                return "promo_screen_route";
            case 1:
                return "article_action_menu_route";
            case 2:
                return "article_swiping_feature_promo_route";
            case 3:
                return "download_notification_rationale_route";
            case 4:
                return "editions_product_route";
            case 5:
                return "facsimile_product_route";
            case 6:
                return "fonts_scale_selection_route";
            case 7:
                return "general_notification_rationale_route";
            case 8:
                return "instant_app_promo_route";
            case 9:
                return "login_promo_route";
            case 10:
                return "edition_newsfeed_route";
            case 11:
                return "notification_history_route";
            case 12:
                return "papers_section_route";
            case 13:
                return "search_route";
            case 14:
                return "search_filter_route";
            case 15:
                return "settings_route";
            default:
                return "subscription_route";
        }
    }

    /**
     * These graphs each hold one screen and nest no other graph; NewsfeedRouteDefinition is the
     * graph that nests them.
     */
    @Override
    public final List getNestedNavGraphs() {
        return CollectionsKt.emptyList();
    }

    /**
     * Each case casts the stored start screen to the type expected for its index, so the cast must
     * match what the constructor stored for that index or the call throws ClassCastException.
     */
    @Override
    public final Route getStartRoute() {
        switch (this.index) {
            case 0:
                return (AppPromoScreen) this.startDestination;
            case 1:
                return (ArticleActionMenuScreen) this.startDestination;
            case 2:
                return (ArticleSwipePromoScreen) this.startDestination;
            case 3:
                return (DownloadNotificationRationaleDestination) this.startDestination;
            case 4:
                return (EditionProductDestination) this.startDestination;
            case 5:
                return (FacsimileProductDestination) this.startDestination;
            case 6:
                return (FontsScaleSelectionScreen) this.startDestination;
            case 7:
                return (GeneralNotificationRationaleScreen) this.startDestination;
            case 8:
                return (InstantAppPromoScreen) this.startDestination;
            case 9:
                return (LoginPromoScreen) this.startDestination;
            case 10:
                return (NewsfeedEditionScreen) this.startDestination;
            case 11:
                return (NotificationHistoryScreen) this.startDestination;
            case 12:
                return (PapersSectionDestination) this.startDestination;
            case 13:
                return (SearchDestination) this.startDestination;
            case 14:
                return (SearchFilterDestination) this.startDestination;
            case 15:
                return (SettingsScreen) this.startDestination;
            // Index 16 is the intended case. For example, index 17 would have the app promo screen
            // stored by the constructor, and the cast to SubscriptionScreen here would throw
            // ClassCastException, so only 0 to 16 are usable.
            default:
                return (SubscriptionScreen) this.startDestination;
        }
    }

    /**
     * Every branch returns the same stored map, so the index does not affect the result; because
     * the map object itself is returned, a caller that changes it changes this graph.
     */
    @Override
    public final LinkedHashMap getDestinationsByRoute() {
        switch (this.index) {
            case 0:
                return this.itemsByRoute;
            case 1:
                return this.itemsByRoute;
            case 2:
                return this.itemsByRoute;
            case 3:
                return this.itemsByRoute;
            case 4:
                return this.itemsByRoute;
            case 5:
                return this.itemsByRoute;
            case 6:
                return this.itemsByRoute;
            case 7:
                return this.itemsByRoute;
            case 8:
                return this.itemsByRoute;
            case 9:
                return this.itemsByRoute;
            case 10:
                return this.itemsByRoute;
            case 11:
                return this.itemsByRoute;
            case 12:
                return this.itemsByRoute;
            case 13:
                return this.itemsByRoute;
            case 14:
                return this.itemsByRoute;
            case 15:
                return this.itemsByRoute;
            default:
                return this.itemsByRoute;
        }
    }
}
