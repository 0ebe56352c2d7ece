/*
 * Named tree node that exposes child containers, a parent Node and a raw, insertion-ordered map of
 * params.
 */
package app.navigation3;

import java.util.LinkedHashMap;
import java.util.List;

public interface NamedContainer extends Named, Node {
    List<NamedContainer> getItems();

    Node getParent();

    LinkedHashMap getParams();
}
