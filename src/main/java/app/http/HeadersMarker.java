/*
 * Read-only string values tagged with the HEADERS kind through a constant.
 */
package app.http;

import app.http2.ReadOnlyStringValues;

public interface HeadersMarker extends ReadOnlyStringValues {
    public static final CollectionKind KIND = CollectionKind.HEADERS;
}
