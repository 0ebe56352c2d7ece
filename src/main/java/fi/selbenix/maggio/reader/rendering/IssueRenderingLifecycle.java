package fi.selbenix.maggio.reader.rendering;

/**
 * Follows whether the rule engine is giving one issue's rendering a turn (it is being read or
 * prepared); the reader registers one per library issue.
 */
public class IssueRenderingLifecycle implements IssueRenderingLifecycleListener {
    private final String mIssueID;
    private boolean mRendering;

    private IssueRenderingLifecycle(String issueID) {
        mIssueID = issueID;
    }

    public static IssueRenderingLifecycle create(String issueID) {
        return new IssueRenderingLifecycle(issueID);
    }

    public boolean isRendering() {
        return mRendering;
    }

    @Override
    public void issueRenderingContextDidBeginForIssue(String issueID) {
        if (mIssueID.equals(issueID)) {
            mRendering = true;
        }
    }

    @Override
    public void issueRenderingContextDidEndForIssue(String issueID) {
        if (mIssueID.equals(issueID)) {
            mRendering = false;
        }
    }
}
