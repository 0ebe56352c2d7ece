/*
 * Read-only parameter values backed by the given map; toString prints "Parameters" followed by the
 * asMap contents.
 */
package app.http;

import app.http2.StringValuesImpl;
import java.util.Map;

public final class ParametersImpl extends StringValuesImpl implements ParametersMarker {
    public ParametersImpl(Map values) {
        super(values);
    }

    @Override
    public final String toString() {
        return "Parameters " + asMap();
    }
}
