/*
 * Menu item type with one shared instance, ARTICLE, which has screen name "Artikkeli" and level 2.
 */
package app.article4;

import feed.model.MenuItem2;

public final class ArticleTab extends MenuItem2 {
    public static final ArticleTab ARTICLE = new ArticleTab("Artikkeli", 2);

    public ArticleTab(String screenName, int level) {
        super(screenName, level);
    }
}
