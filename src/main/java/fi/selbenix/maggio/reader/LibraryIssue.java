package fi.selbenix.maggio.reader;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.Log;
import fi.selbenix.maggio.reader.loading.Factory;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.IssueXMLParser;
import fi.selbenix.maggio.reader.rendering.IssueRenderingLifecycle;
import fi.selbenix.maggio.reader.rendering.IssueRenderingLifecycleListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * An issue in the reader's library: a folder holding the issue's metadata ({@link #METADATA_FILE_NAME})
 * and the page files it names. Its metadata is loaded into an {@link Issue} that the reader opens.
 */
public class LibraryIssue {
    public static final String METADATA_FILE_NAME = "issue.xml";

    private final String mIssueID;
    private final AdManager mAdManager;
    private final Factory mFactory;
    private final Executor mFileSystemExecutor;
    private final IssueRenderingLifecycle mRenderingLifecycle;
    private final boolean mDisablePreplacedAds;
    private final boolean mEnableCrosswords;
    private File mBasePath;
    private Issue mIssue;
    private volatile boolean mCancelled;
    private boolean mWillBeDeleted;

    public LibraryIssue(String issueID, File basePath, AdManager adManager, Factory factory, Executor fileSystemExecutor,
                        IssueRenderingLifecycle renderingLifecycle, boolean disablePreplacedAds, boolean enableCrosswords) {
        mIssueID = issueID;
        mBasePath = basePath;
        mAdManager = adManager;
        mFactory = factory;
        mFileSystemExecutor = fileSystemExecutor;
        mRenderingLifecycle = renderingLifecycle;
        mDisablePreplacedAds = disablePreplacedAds;
        mEnableCrosswords = enableCrosswords;
    }

    /**
     * Reads and parses the issue's metadata from its folder on the calling thread; null when the
     * issue was loaded, else why it was not.
     */
    public Exception loadMetadata() {
        if (mCancelled || mWillBeDeleted || mBasePath == null) {
            return new IllegalStateException("Issue '" + mIssueID + "' is cancelled, deleted or invalidated");
        }
        try (InputStream input = new FileInputStream(new File(mBasePath, METADATA_FILE_NAME))) {
            Issue issue = new IssueXMLParser().parse(input);
            issue.setID(mIssueID);
            issue.setIssueBasePath(mBasePath);
            mIssue = issue;
            return null;
        } catch (IOException | fi.selbenix.maggio.reader.model.XMLParsingException e) {
            Log.error("Could not load metadata of issue '" + mIssueID + "'", e);
            return e;
        }
    }

    /** The loaded issue; null before loadMetadata succeeded and after invalidate. */
    public Issue getIssue() {
        return mIssue;
    }

    public String getIssueID() {
        return mIssueID;
    }

    public File getBasePath() {
        return mBasePath;
    }

    public IssueRenderingLifecycleListener getCommonBitmapManagerInfoLoadListener() {
        return mRenderingLifecycle;
    }

    /** Stops a load that has not yet run. */
    public void cancel() {
        mCancelled = true;
    }

    /** Marks the issue as about to have its folder deleted. */
    public void willBeDeleted() {
        mWillBeDeleted = true;
    }

    /** Lets go of the loaded issue and its folder. */
    public void invalidate() {
        mIssue = null;
        mBasePath = null;
    }
}
