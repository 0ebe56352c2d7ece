package app.article;

import app.callbacks.BridgeCallbacks;

/**
 * {@link BridgeCallbacks} implementation that adds no members of its own.
 */
public final class EmptyCallbacks implements BridgeCallbacks {
}
