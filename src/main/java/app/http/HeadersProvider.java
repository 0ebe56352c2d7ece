/*
 * Single-method interface for any object that can expose its headers.
 */
package app.http;

public interface HeadersProvider {
    HeadersMarker headers();
}
