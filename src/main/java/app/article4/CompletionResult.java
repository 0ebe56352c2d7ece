/*
 * Subtype of UiAction with no members; CompletedState implements it.
 */
package app.article4;

public interface CompletionResult extends UiAction {
}
