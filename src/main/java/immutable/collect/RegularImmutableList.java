/*
 * Holds elements in a given array plus a separate length, so only slots below length belong to the
 * list. EMPTY is the shared zero-length instance that ImmutableList returns for empty sublists and
 * empty iterators. The internal-array methods expose the range 0 to length.
 */
package immutable.collect;

import java.util.Objects;

/**
 * Fixed-size immutable list backed by a single array.
 */
public final class RegularImmutableList extends ImmutableList {

    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);

    public final transient Object[] elements;
    public final transient int length;

    /**
     * The array is stored as passed, not copied, and length may be smaller than its capacity.
     */
    public RegularImmutableList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        R5.a_2.n0(index, length);
        // R5.a_2.n0 receives the index and length first; a null slot then fails with
        // NullPointerException instead of being returned.
        return Objects.requireNonNull(elements[index]);
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        System.arraycopy(elements, 0, dst, 0, length);
        return length;
    }

    @Override
    public final Object[] internalArray() {
        return elements;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int internalArrayEnd() {
        return length;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }
}
