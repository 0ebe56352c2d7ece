package feed.model;

/**
 * Document with immutable-style withers for path and title.
 */
public interface Document {
    /**
     * Returns a Document with the path replaced; this one is left as is.
     */
    Document withPath(String path);

    String getSlug();

    String getSubtitle();

    String getAuthor();

    Document withTitle(String title);

    boolean isPremium();

    String getPath();

    String getTitle();
}
