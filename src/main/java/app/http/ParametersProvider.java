/*
 * Single-method interface whose parameters() returns a ParametersSource.
 */
package app.http;

public interface ParametersProvider {
    ParametersSource parameters();
}
