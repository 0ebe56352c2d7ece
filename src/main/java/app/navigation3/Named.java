/*
 * Contract for objects that expose a string name through one getter.
 */
package app.navigation3;

public interface Named {
    String getName();
}
