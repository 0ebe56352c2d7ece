/*
 * Declares a single method that turns an arbitrary object into an Iterable.
 */
package app.collections;

public interface IterableProvider {

  Iterable toIterable(Object obj);
}
