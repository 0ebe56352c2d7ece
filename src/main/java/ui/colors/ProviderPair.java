package ui.colors;

import app.article.LazyDelegates;

/**
 * Pair of providers.
 *
 * Each provider is stored twice: once as given and once as a fallback copy.
 */
public final class ProviderPair {

    static {
        // Runs once when the class is first loaded; the returned lazy holder is not kept.
        LazyDelegates.lazy(ProviderDefaults.factory);
    }

    /** Primary provider, may be null. */
    public final PrimaryProvider primary;

    /** Secondary provider, may be null. */
    public final SecondaryProvider secondary;

    /** Same provider as [primary]. */
    public final PrimaryProvider primaryFallback;

    /** Same provider as [secondary]. */
    public final SecondaryProvider secondaryFallback;

    /**
     * Bit 1 of [mask] replaces [primary] with null, bit 2 replaces [secondary] with null.
     */
    public ProviderPair(PrimaryProvider primary, SecondaryProvider secondary, int mask) {
        // A set mask bit takes priority over the argument, so a non-null provider passed with its
        // bit set is still stored as null.
        if ((mask & 1) != 0) {
            primary = null;
        }
        // Bits are independent: mask 3 clears both providers, and mask 0 keeps both as given.
        if ((mask & 2) != 0) {
            secondary = null;
        }
        this.primary = primary;
        this.secondary = secondary;
        // This always equals the stored primary, so the fallback is null exactly when the primary
        // is null.
        this.primaryFallback = primary != null ? primary : primary;
        // This always equals the stored secondary, including when it is null.
        this.secondaryFallback = secondary != null ? secondary : secondary;
    }
}
