package immutable.collect;

import java.util.Iterator;

/**
 * Iterator that does not support remove().
 */
public abstract class UnmodifiableIterator implements Iterator {

    /** Selects the concrete iterator kind; remove() rejects every kind. */
    public final int variant;

    /**
     * Variant is stored only for subclasses; remove() behaves the same for every value.
     */
    public UnmodifiableIterator(int variant) {
        this.variant = variant;
    }

    /**
     * Always throws UnsupportedOperationException.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
