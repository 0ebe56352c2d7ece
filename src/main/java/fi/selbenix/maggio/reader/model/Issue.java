package fi.selbenix.maggio.reader.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A downloaded e-paper issue: its pages in reading order, grouped into spreads. */
public class Issue {
    private final boolean mUsesSpreadLayout;
    private String mID;
    private File mIssueBasePath;
    private List<Spread> mSpreads = new ArrayList<>();

    public Issue(boolean usesSpreadLayout) {
        mUsesSpreadLayout = usesSpreadLayout;
    }

    /** Whether pages are shown two by two as spreads. */
    public boolean usesSpreadLayout() {
        return mUsesSpreadLayout;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    /** The folder the issue was downloaded into. */
    public File getIssueBasePath() {
        return mIssueBasePath;
    }

    public void setIssueBasePath(File issueBasePath) {
        mIssueBasePath = issueBasePath;
    }

    public List<Spread> getSpreads() {
        return mSpreads;
    }

    public void setSpreads(List<Spread> spreads) {
        mSpreads = spreads;
    }

    /** The pages of all spreads, in order. */
    public List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        for (Spread spread : mSpreads) {
            pages.addAll(spread.getPages());
        }
        return pages;
    }
}
