/*
 * Implements the read-only List contract on top of get(index) and size(), which subclasses such as
 * RegularImmutableList supply. Searching, equality, hashing and copying all loop over get.
 * Iterators and sublists are separate objects built around this list and a position. The
 * index-based add, addAll, remove and set throw UnsupportedOperationException.
 */
package immutable.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {

    /**
     * One shared iterator serves every empty list, so listIterator allocates nothing for them.
     */
    public static final CacheFetchContinuation emptyIterator =
            new CacheFetchContinuation(RegularImmutableList.EMPTY, 0);

    @Override
    public int copyIntoArray(Object[] dst) {
        // Writes from index 0 through get; dst must hold at least size() slots or an
        // ArrayIndexOutOfBoundsException is thrown.
        int count = size();
        for (int i = 0; i < count; i++) {
            dst[i] = get(i);
        }
        return count;
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        // A full range returns this list, an empty range returns the shared EMPTY, and any other
        // range returns an AdItem. For example, subList(1, 4) on six elements gives an AdItem with
        // start 1 and length 3.
        R5.a_2.o0(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new AdItem(this, fromIndex, length);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final CacheFetchContinuation listIterator(int index) {
        int size = size();
        // index may equal size, placing the cursor after the last element; for size 3, indexes 0
        // through 3 pass and -1 or 4 throw.
        if (index >= 0 && index <= size) {
            return isEmpty()
                    ? emptyIterator
                    : new CacheFetchContinuation(this, index);
        }
        throw new IndexOutOfBoundsException(
                R5.a_2.p0(index, size, "index"));
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // A RandomAccess list is compared by index; any other list is walked in lockstep, and
        // leftover elements on either side make the result false.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                Object a = get(i);
                Object b = list.get(i);
                if (a != b && (a == null || !a.equals(b))) {
                    return false;
                }
            }
            return true;
        }
        CacheFetchContinuation it = listIterator(0);
        Iterator it2 = list.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Object next = it.next();
            Object next2 = it2.next();
            if (next != next2 && (next == null || !next.equals(next2))) {
                return false;
            }
        }
        return !it.hasNext() && !it2.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hashCode = 1;
        for (int i = 0; i < size; i++) {
            // Uses the java.util.List formula, so equal lists share a hash; elements hashing to 5
            // and 7 give (31 + 5) * 31 + 7 = 1123. Each element's hashCode is called directly, so
            // elements must be non-null.
            hashCode = (hashCode * 31) + get(i).hashCode();
        }
        return hashCode;
    }

    @Override
    public final int indexOf(Object obj) {
        // null returns -1 at once, since matching calls obj.equals.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end, so the highest matching index is returned.
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }
}
