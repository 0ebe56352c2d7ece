package fi.selbenix.maggio.reader.model;

import fi.selbenix.maggio.reader.model.view.DisplayEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A downloaded e-paper issue: its pages in reading order, grouped into spreads. */
public class Issue {
    /** The thumbnail grid's columns, and the spacing of its cells in pixels. */
    public static final int GRID_PORTRAIT_COLUMNS = 2;
    public static final int GRID_CELL_SPACING = 16;

    private static DisplayEnvironment sDisplayEnvironment;

    private String mTitle;
    private String mProductName;
    private String mProductTag;
    private boolean mNativeRenderVariant;
    private final boolean mUsesSpreadLayout;
    private String mID;
    private File mIssueBasePath;
    private List<Spread> mSpreads = new ArrayList<>();

    public Issue(boolean usesSpreadLayout) {
        mUsesSpreadLayout = usesSpreadLayout;
    }

    /** The screen that issues are laid out for, set once as the reader is configured. */
    public static void configure(DisplayEnvironment displayEnvironment) {
        sDisplayEnvironment = displayEnvironment;
    }

    public static DisplayEnvironment getDisplayEnvironment() {
        return sDisplayEnvironment;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductTag() {
        return mProductTag;
    }

    public void setProductTag(String productTag) {
        mProductTag = productTag;
    }

    /** Whether the pages are MDF files that only the native renderer draws (no larger tiles). */
    public boolean isNativeRenderVariant() {
        return mNativeRenderVariant;
    }

    public void setNativeRenderVariant(boolean nativeRenderVariant) {
        mNativeRenderVariant = nativeRenderVariant;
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
