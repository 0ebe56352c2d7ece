package fi.selbenix.maggio.reader.model;

/** A page of an issue; an ad page carries the ID of the ad shown on it. */
public class Page {
    private final String mAdID;

    public Page(String adID) {
        mAdID = adID;
    }

    /** The ad's ID, or null for a page of the issue's own content. */
    public String getAdID() {
        return mAdID;
    }
}
