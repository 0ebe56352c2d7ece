package app.navigation3;

/**
 * A place in the navigation tree: a screen or a graph of screens.
 */
public interface Node {
}
