/*
 * Builds two static route groups when the class loads. routeNames gathers settings_screen, six
 * screen ROUTE constants and every route key of the article graph. routesWithArguments lists three
 * routes.
 */
package app.nav3;

import app.article2.ArticleActionMenuScreen;
import app.article2.ArticleScreen;
import app.navigation.screens.NewsfeedEditionScreen;
import app.screens2.AppPromoScreen;
import app.screens2.InstantAppPromoScreen;
import app.screens2.LoginPromoScreen;
import search.SearchFilterDestination;
import subscription.SubscriptionScreen;

import java.util.Collection;
import java.util.List;

public abstract class RouteGroups {
    public static final Ee.b_2 routeNames;
    public static final List routesWithArguments;

    static {
        Ee.b_2 builder = gh.e_2.z();
        builder.add("settings_screen");
        builder.add(ArticleScreen.ROUTE);
        builder.add(InstantAppPromoScreen.ROUTE);
        builder.add(AppPromoScreen.ROUTE);
        builder.add(LoginPromoScreen.ROUTE);
        builder.add(SubscriptionScreen.ROUTE);
        builder.add(NewsfeedEditionScreen.ROUTE);
        // Reading articleRoute here loads NavigationRoutes first, so the article slot routes are
        // added after the fixed names.
        builder.addAll((Collection) NavigationRoutes.articleRoute.sectionsByRoute.keySet());
        routeNames = gh.e_2.r(builder);
        routesWithArguments = De.q_2.o0(new String[]{ArticleActionMenuScreen.ROUTE, SearchFilterDestination.ROUTE, "fonts_scale_screen"});
    }
}
