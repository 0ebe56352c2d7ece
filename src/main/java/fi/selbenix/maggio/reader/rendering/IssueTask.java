/*
 * Carries an issue ID and a kind code into one of RuleEngine's run methods, so a public engine
 * call can post it to a handler and have the state change happen on that handler's thread.
 */
package fi.selbenix.maggio.reader.rendering;

/* package */ final class IssueTask implements Runnable {
    static final int SET_CURRENTLY_READING_ISSUE = 0;
    static final int DOWNLOAD_BEGAN = 1;
    static final int MANDATORY_PAGES_PROCESSED = 2;
    static final int PROCESSING_BEGAN = 3;
    static final int DOWNLOAD_DID_END = 4;

    private final RuleEngine engine;
    private final String issueID;
    private final int kind;

    public IssueTask(RuleEngine engine, String issueID, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.issueID = issueID;
    }

    @Override
    public final void run() {
        switch (kind) {
            case SET_CURRENTLY_READING_ISSUE:
                engine.runSetCurrentlyReadingIssue(issueID);
                break;

            case DOWNLOAD_BEGAN:
                engine.runDownloadBegan(issueID);
                break;

            case MANDATORY_PAGES_PROCESSED:
                engine.runMandatoryPagesProcessed(issueID);
                break;

            // processingBegan posts this to the main-thread handler rather than the internal
            // queue, because this path ends in listener callbacks that assert the main thread.
            case PROCESSING_BEGAN:
                engine.runProcessingBegan(issueID);
                break;

            // DOWNLOAD_DID_END has no case of its own; it and any unlisted kind reach
            // runDownloadDidEnd here.
            default:
                engine.runDownloadDidEnd(issueID);
                break;
        }
    }
}
