/*
 * Marker interface that links header builders to StringValuesBuilder without adding members.
 */
package app.http;

import app.http2.StringValuesBuilder;

public interface HeaderBuilder extends StringValuesBuilder {
}
