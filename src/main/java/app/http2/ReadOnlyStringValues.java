/*
 * Declares read access to named string values: one or all values per name, name and entry sets,
 * iteration, an empty check and a case-sensitivity flag.
 */
package app.http2;

import functions.Function2;

import java.util.List;
import java.util.Set;

public interface ReadOnlyStringValues {
    Set entries();

    Set names();

    List getAll(String str);

    boolean isCaseInsensitive();

    void forEach(Function2 function2);

    String get(String str);

    boolean isEmpty();
}
