/*
 * Creates every graph that the newsfeed graph nests when the class loads: seventeen single-screen
 * graphs, one for each index from 0 to 16, and two ten-slot section graphs. Fields are set in the
 * order written. NewsfeedRouteDefinition and RouteGroups read these fields, so first use of either
 * one loads this class and builds all graphs at once.
 */
package app.nav3;

public abstract class NavigationRoutes {
    public static final NavigationRouteDefinition notificationHistoryRoute = new NavigationRouteDefinition(11);
    public static final NavigationRouteDefinition promoScreenRoute = new NavigationRouteDefinition(0);
    public static final NavigationRouteDefinition loginPromoRoute = new NavigationRouteDefinition(9);
    public static final NavigationRouteDefinition articleSwipingPromoRoute = new NavigationRouteDefinition(2);
    /**
     * SectionRouteDefinition index 1 gives the section newsfeed graph, with ten
     * NewsfeedSectionRoute slots.
     */
    public static final SectionRouteDefinition sectionNewsfeedRoute = new SectionRouteDefinition(1);
    public static final NavigationRouteDefinition editionNewsfeedRoute = new NavigationRouteDefinition(10);
    public static final NavigationRouteDefinition articleActionMenuRoute = new NavigationRouteDefinition(1);
    public static final NavigationRouteDefinition searchFilterRoute = new NavigationRouteDefinition(14);
    public static final NavigationRouteDefinition editionsProductRoute = new NavigationRouteDefinition(4);
    public static final NavigationRouteDefinition facsimileProductRoute = new NavigationRouteDefinition(5);
    public static final NavigationRouteDefinition papersSectionRoute = new NavigationRouteDefinition(12);
    public static final NavigationRouteDefinition downloadNotificationRationaleRoute = new NavigationRouteDefinition(3);
    public static final NavigationRouteDefinition generalNotificationRationaleRoute = new NavigationRouteDefinition(7);
    public static final NavigationRouteDefinition fontsScaleSelectionRoute = new NavigationRouteDefinition(6);
    public static final NavigationRouteDefinition instantAppPromoRoute = new NavigationRouteDefinition(8);
    public static final NavigationRouteDefinition subscriptionRoute = new NavigationRouteDefinition(16);
    /**
     * Index 0 falls to SectionRouteDefinition's default branch, the article graph with ten
     * ArticleScreen slots, whose route keys RouteGroups copies into its route names.
     */
    public static final SectionRouteDefinition articleRoute = new SectionRouteDefinition(0);
    public static final NavigationRouteDefinition settingsRoute = new NavigationRouteDefinition(15);
    public static final NavigationRouteDefinition searchRoute = new NavigationRouteDefinition(13);
}
