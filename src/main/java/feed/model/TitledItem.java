/*
 * Abstract FilterableItem base that fixes a title and link once, at construction, for every
 * subclass.
 */
package feed.model;

public abstract class TitledItem implements FilterableItem {
    public final String title;
    public final String link;

    public TitledItem(String title, String link) {
        this.title = title;
        this.link = link;
    }
}
