package fi.selbenix.maggio.reader.rendering;

import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Page;

/**
 * One unit of work on a page in one orientation (rendering or processing it), queued and run by
 * RuleEngine; a cancelled operation is skipped when its turn comes.
 */
public abstract class Operation implements Runnable {
    private volatile boolean mCancelled;

    public abstract String getIssueID();

    public abstract Issue getIssue();

    public abstract Page getPage();

    public abstract int getPageIndex();

    public abstract Orientation getOrientation();

    /** Orders operations of the same page priority; smaller runs first. */
    public abstract int getIntraPagePriority();

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
