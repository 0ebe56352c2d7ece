/*
 * Iterates a one-element collection: it yields owner.singleElement once, then reports no more, and
 * next and remove both check that the owner's modification count still equals the one captured at
 * construction.
 */
package app.collections;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ModCountIterator implements Iterator {
    public final int expectedModCount;
    public final ModCountCollection owner;
    public boolean consumed = false;

    public ModCountIterator(ModCountCollection owner) {
        this.owner = owner;
        // Captured once here; any later change to the owner's count makes next and remove throw.
        this.expectedModCount = ModCountCollection.initialModCount(owner);
    }

    public final void checkModCount() {
        int modCount = ModCountCollection.currentModCount(this.owner);
        if (modCount != this.expectedModCount) {
            // The message shows the owner's count through reportedModCount next to the captured
            // value.
            throw new ConcurrentModificationException(
                    "ModCount: " + ModCountCollection.reportedModCount(this.owner) + "; expected: " + this.expectedModCount);
        }
    }

    @Override
    public final boolean hasNext() {
        return !consumed;
    }

    @Override
    public final Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        }
        // Set before the check, so a failed check still ends iteration and hasNext turns false.
        consumed = true;
        checkModCount();

        return owner.singleElement;
    }

    @Override
    public final void remove() {
        // The count is checked first, then the whole owner is cleared.
        checkModCount();
        owner.clear();
    }
}
