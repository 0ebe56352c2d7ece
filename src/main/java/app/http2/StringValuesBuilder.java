/*
 * Declares a mutable counterpart to the read-only values: names can be looked up, appended to,
 * replaced with new values, or all cleared at once.
 */
package app.http2;

import java.util.List;
import java.util.Set;

public interface StringValuesBuilder {
    Set entries();

    Set names();

    void clear();

    List getAll(String name);

    boolean contains(String name);

    void appendAll(String name, Iterable values);

    void set(String name, Iterable values);

    boolean isEmpty();
}
