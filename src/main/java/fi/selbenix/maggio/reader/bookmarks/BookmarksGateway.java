package fi.selbenix.maggio.reader.bookmarks;

/**
 * The app's store of page bookmarks, which it hands the reader (Maggio.setBookmarksGateway) for the
 * thumbnail grid's spreads.
 */
public interface BookmarksGateway {
}
