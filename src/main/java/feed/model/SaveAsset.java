/*
 * Shared menu action constant labelled "Save asset" through the single-argument MenuItem2
 * constructor, which prints only as Save.
 */
package feed.model;

public final class SaveAsset extends MenuItem2 {
    public static final SaveAsset Instance = new SaveAsset("Save asset");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any SaveAsset equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof SaveAsset)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1010589462;
    }

    @Override
    public final String toString() {
        return "Save";
    }

    public SaveAsset(String label) {
        super(label);
    }
}
