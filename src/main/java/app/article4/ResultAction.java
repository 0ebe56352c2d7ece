/*
 * Subtype of UiAction with no members; CompletedAction implements it.
 */
package app.article4;

public interface ResultAction extends UiAction {
}
