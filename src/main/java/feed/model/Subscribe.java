/*
 * Shared menu action constant labelled "Subscribe" through the single-argument MenuItem2
 * constructor, which also prints as Subscribe.
 */
package feed.model;

public final class Subscribe extends MenuItem2 {
    public static final Subscribe Instance = new Subscribe("Subscribe");

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any Subscribe equals any other, whatever label it holds, matching the fixed hashCode
        // below.
        if (!(o instanceof Subscribe)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -839542275;
    }

    @Override
    public final String toString() {
        return "Subscribe";
    }

    public Subscribe(String label) {
        super(label);
    }
}
