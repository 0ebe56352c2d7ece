package ui.colors;

import transition.FeedLaneItem;
import transition.CacheFetchContinuation;

/**
 * Produces the secondary value of a {@link ProviderPair} for the given context.
 */
public interface SecondaryProvider {
    /**
     * Returns the secondary value built from the given continuation.
     */
    FeedLaneItem resolveSecondary(CacheFetchContinuation continuation);
}
