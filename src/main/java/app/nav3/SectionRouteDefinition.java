package app.nav3;

import De.G_2;
import De.y_2;

import app.article2.ArticleScreen;
import app.navigation.screens.NewsfeedSectionRoute;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Graph of ten numbered copies of one screen; index 1 builds the newsfeed section, any other value
 * the article screen.
 */
public final class SectionRouteDefinition implements h9.h_2 {
    public final int index;
    public final Ee.b_2 sections;
    public final String route;
    public final LinkedHashMap sectionsByRoute;
    public final h9.a_2 startDestination;

    public SectionRouteDefinition(int i) {
        this.index = i;
        switch (i) {
            case 1: {
                Ee.b_2 builder = gh.e_2.z();
                // Ten wrapped copies with prefixes 0 to 9 give distinct route keys for the same
                // screen, so stacked instances do not collide in the map.
                for (int position = 0; position < 10; position++) {
                    builder.add(new PrefixedDestination(String.valueOf(position), NewsfeedSectionRoute.instance));
                }
                Ee.b_2 built = gh.e_2.r(builder);
                this.sections = built;
                this.route = "section_newsfeed_route";
                int capacity = G_2.l0(De.r_2.v0(built, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object section : built) {
                    // Keyed by each wrapped destination's own route, so a repeated key would
                    // overwrite an earlier copy and shrink the map below ten.
                    byRoute.put(((h9.a_2) section).a(), section);
                }
                this.sectionsByRoute = byRoute;
                // Start destination is the first built entry, the one prefixed 0.
                this.startDestination = (h9.a_2) De.p_2.U0(this.sections);
                return;
            }
            default: {
                Ee.b_2 builder = gh.e_2.z();
                for (int position = 0; position < 10; position++) {
                    builder.add(new PrefixedDestination(String.valueOf(position), ArticleScreen.INSTANCE));
                }
                Ee.b_2 built = gh.e_2.r(builder);
                this.sections = built;
                this.route = "article_route";
                int capacity = G_2.l0(De.r_2.v0(built, 10));
                LinkedHashMap byRoute = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object section : built) {
                    byRoute.put(((h9.a_2) section).a(), section);
                }
                this.sectionsByRoute = byRoute;
                this.startDestination = (h9.a_2) De.p_2.U0(this.sections);
                return;
            }
        }
    }

    @Override
    public final String a() {
        switch (this.index) {
            case 0:
                return this.route;
            default:
                return this.route;
        }
    }

    @Override
    public final List c() {
        return y_2.a;
    }

    @Override
    public final h9.j_2 g() {
        switch (this.index) {
            case 0:
                return this.startDestination;
            default:
                return this.startDestination;
        }
    }

    @Override
    public final LinkedHashMap i() {
        switch (this.index) {
            case 0:
                return this.sectionsByRoute;
            default:
                return this.sectionsByRoute;
        }
    }
}
