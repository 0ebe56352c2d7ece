/*
 * Read-only string values tagged with the PARAMETERS kind through a constant.
 */
package app.http;

import app.http2.ReadOnlyStringValues;

public interface ParametersMarker extends ReadOnlyStringValues {
    public static final CollectionKind KIND = CollectionKind.PARAMETERS;
}
