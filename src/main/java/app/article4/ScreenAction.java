/*
 * Subtype of UiAction with no members; ArticleMarker extends it.
 */
package app.article4;

public interface ScreenAction extends UiAction {
}
