/*
 * Empty marker interface; BaseUiSpec extends it without adding members.
 */
package app.feed;

public interface UiMarker {
}
