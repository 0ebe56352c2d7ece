package app.http2;

import java.util.List;
import java.util.Set;

/**
 * Mutable counterpart holding several string values per name.
 */
public interface StringValuesBuilder {
    Set entries();

    Set names();

    void clear();

    List getAll(String str);

    boolean contains(String str);

    void appendAll(String str, Iterable iterable);

    void set(String str, Iterable iterable);

    boolean isEmpty();
}
