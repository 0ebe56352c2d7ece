/*
 * Marker subtype of ScreenAction with no members, so it is recognised only by its type.
 */
package app.article4;

public interface ArticleMarker extends ScreenAction {
}
