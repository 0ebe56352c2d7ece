/*
 * Single-method test for whether a media type is accepted by the filter.
 */
package app.http;

public interface MediaTypeFilter {
    boolean contains(MediaType mediaType);
}
