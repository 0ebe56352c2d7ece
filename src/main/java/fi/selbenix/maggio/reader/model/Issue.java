package fi.selbenix.maggio.reader.model;

/** A downloaded e-paper issue. */
public class Issue {
    private final boolean mUsesSpreadLayout;

    public Issue(boolean usesSpreadLayout) {
        mUsesSpreadLayout = usesSpreadLayout;
    }

    /** Whether pages are shown two by two as spreads. */
    public boolean usesSpreadLayout() {
        return mUsesSpreadLayout;
    }
}
