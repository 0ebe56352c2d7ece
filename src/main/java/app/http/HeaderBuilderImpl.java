/*
 * Concrete header builder that passes its initial size straight to HeadersBuilder.
 */
package app.http;

import app.values.HeadersBuilder;

public final class HeaderBuilderImpl extends HeadersBuilder implements HeaderBuilder {
    public HeaderBuilderImpl(int size) {
        super(size);
    }
}
