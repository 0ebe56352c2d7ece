/*
 * Read-only header values backed by the given map; toString prints "Headers" followed by the asMap
 * contents.
 */
package app.http;

import app.http2.StringValuesImpl;
import java.util.Map;

public final class HeadersImpl extends StringValuesImpl implements HeadersMarker {
    public HeadersImpl(Map values) {
        super(values);
    }

    @Override
    public final String toString() {
        return "Headers " + asMap();
    }
}
