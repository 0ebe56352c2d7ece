package fi.selbenix.maggio.reader.rendering;

import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Page;

/**
 * One unit of work on a page in one orientation (rendering or processing it), queued and run by
 * RuleEngine; a cancelled operation is skipped when its turn comes.
 */
public abstract class Operation implements Runnable {
    /** Hears how an operation ended, on the thread it ran on. */
    public interface Listener {
        void operationDidFinish(Operation operation, Object result);

        void operationDidFailWithError(Operation operation, Exception exception);
    }

    private volatile boolean mCancelled;
    private Listener mListener;
    private Object mUserInfo;

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** What the operation's creator keeps with it. */
    public Object getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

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
