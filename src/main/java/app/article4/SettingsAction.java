/*
 * Subtype of UiAction with no members, used as a type grouping.
 */
package app.article4;

public interface SettingsAction extends UiAction {
}
