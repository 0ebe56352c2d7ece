package app.collections;

/**
 * The holder of at most one element that ModCountIterator walks; each change bumps modCount, so an
 * iterator made before it fails its next check.
 */
public final class ModCountCollection {
    public Object singleElement;
    public int modCount;

    public final void clear() {
        singleElement = null;
        modCount++;
    }

    /** The count an iterator captures when it is made. */
    public static int initialModCount(ModCountCollection owner) {
        return owner.modCount;
    }

    /** The count an iterator checks against the captured one. */
    public static int currentModCount(ModCountCollection owner) {
        return owner.modCount;
    }

    /** The count a failed check reports. */
    public static int reportedModCount(ModCountCollection owner) {
        return owner.modCount;
    }
}
