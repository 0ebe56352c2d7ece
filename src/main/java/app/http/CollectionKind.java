/*
 * Two tags, HEADERS and PARAMETERS, compared by identity since no equals exists.
 */
package app.http;

public final class CollectionKind {
    public static final CollectionKind HEADERS = new CollectionKind();
    public static final CollectionKind PARAMETERS = new CollectionKind();
}
