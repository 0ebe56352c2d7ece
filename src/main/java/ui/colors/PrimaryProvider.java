package ui.colors;

import transition.EventHandler;
import transition.CacheFetchContinuation;

/**
 * Produces the primary value of a {@link ProviderPair} for the given context.
 */
public interface PrimaryProvider {
    /**
     * Returns the primary value built from the given continuation.
     */
    EventHandler resolvePrimary(CacheFetchContinuation continuation);
}
