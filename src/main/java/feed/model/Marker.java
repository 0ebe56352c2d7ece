/*
 * Empty marker type with no methods, so implementing it only tags a class.
 */
package feed.model;

public interface Marker {
}
