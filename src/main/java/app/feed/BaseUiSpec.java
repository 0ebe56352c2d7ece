/*
 * Marker interface that extends UiMarker and adds no members.
 */
package app.feed;

public interface BaseUiSpec extends app.feed.UiMarker {
}
