package app.callbacks;

/**
 * Callbacks of the article page's bridge; no caller asks one of its implementations for anything.
 */
public interface BridgeCallbacks {
}
