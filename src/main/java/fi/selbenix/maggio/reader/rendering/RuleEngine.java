/*
 * Schedules rendering operations per issue. Most public methods post a task to a private internal
 * HandlerThread, where all queue, issue and view state is read and changed, so that state needs no
 * locks. The head of the chosen issue's queue is posted to a second background thread, at most one
 * operation at a time, and reports back through an OPERATION_FINISHED task that starts the next.
 * Issues are ranked by reading state and download progress, operations within an issue by visible
 * pages, orientation and view mode, and changes in the issue ranking go to weakly held listeners
 * on the main thread.
 */
package fi.selbenix.maggio.reader.rendering;

import android.os.Handler;
import android.os.HandlerThread;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.common.utils.AndroidVersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class RuleEngine {
    /**
     * Held weakly so the engine does not keep listeners alive; read and changed only on the main
     * thread, as the assertions in add, remove and notify check.
     */
    private final List<WeakReference<IssueRenderingLifecycleListener>> mRenderingLifecycleListeners;

    /**
     * The one thread on which the scheduling fields below are touched; the assertions in the
     * private helpers check for it.
     */
    private final Handler mInternalQueue;
    /**
     * Runs Operation.run; with mMaxConcurrentOperations at one, at most one operation runs at a
     * time.
     */
    private final Handler mOperationsBackgroundQueue;
    private final Handler mMainThreadHandler;

    /**
     * Pending operations per issue ID, each list sorted so index 0 is started next; an entry is
     * removed once its list empties and re-created by the next add.
     */
    private final HashMap<String, ArrayList<Operation>> mOperationPriorityQueues;
    /**
     * Issue IDs in service order, rebuilt by reprioritizeIssues; its difference from the previous
     * set drives the begin and end listener callbacks.
     */
    private LinkedHashSet<String> mIssueIDPriorityList;

    /**
     * Issues whose download has begun and not ended, oldest first.
     */
    private final ArrayList<String> mDownloadingIssues;
    /**
     * Issues no longer lifted ahead among downloads; the reading issue is also added here.
     */
    private final ArrayList<String> mIssuesWithMandatoryPagesProcessed;

    private final int mMaxConcurrentOperations;
    /**
     * Operations handed to the operations thread and not yet reported finished; its size against
     * the limit gates startNextOperation.
     */
    private final ArrayList<Operation> mExecutingOperations;

    private String mCurrentlyReadingIssueID;
    private Orientation mCurrentOrientation;
    /**
     * Page indexes currently shown, in the caller's order; the TOC grid priority uses that order.
     */
    private int[] mVisiblePages;
    private ViewMode mViewMode;

    public enum ViewMode {
        UNKNOWN,            // unknown mode
        PAGES,              // viewing pages
        PAGES_ZOOMED,       // viewing pages in zoomed mode
        TOC_GRID,           // viewing TOC in grid mode
    }

    public RuleEngine() {
        mRenderingLifecycleListeners = new ArrayList<>();
        mOperationPriorityQueues = new HashMap<>();
        mIssueIDPriorityList = new LinkedHashSet<>();
        mDownloadingIssues = new ArrayList<>();
        mIssuesWithMandatoryPagesProcessed = new ArrayList<>();
        mExecutingOperations = new ArrayList<>();

        HandlerThread handlerThread = new HandlerThread(toString() + ".internal");
        handlerThread.start();
        mInternalQueue = new Handler(handlerThread.getLooper());
        handlerThread = new HandlerThread(toString() + ".operations");
        handlerThread.start();
        mOperationsBackgroundQueue = new Handler(handlerThread.getLooper());
        mMainThreadHandler = AndroidVersionUtils.mainLooperHandler();

        // One operation at a time; startNextOperation returns early once mExecutingOperations
        // reaches this.
        mMaxConcurrentOperations = 1;
        mViewMode = ViewMode.UNKNOWN;

        // Posted here, ahead of any task sent after construction, so each thread's priority is set
        // before it handles work.
        mInternalQueue.post(new InitTask(InitTask.RAISE_THREAD));
        mOperationsBackgroundQueue.post(new InitTask(InitTask.RAISE_OPERATION));
    }

    /* package */
    static void raiseThreadPriority() {
        // Sets the calling thread to Android's background priority; InitTask calls it on the
        // internal thread, and the method below on the operations thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /* package */
    static void raiseOperationThreadPriority() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /* package */
    void runDownloadBegan(String issueID) {
        Log.info("issueID '" + issueID + "'.");

        // Remove then add keeps one entry per issue and moves a restarted download after those
        // begun earlier.
        mDownloadingIssues.remove(issueID);
        mDownloadingIssues.add(issueID);
        reprioritizeIssues();
    }

    /* package */
    void runDownloadDidEnd(String issueID) {
        Log.info("issueID '" + issueID + "'.");

        mDownloadingIssues.remove(issueID);
        // The reading issue keeps its queue after its download ends; any other issue has its
        // pending operations cancelled and its queue and processed mark dropped.
        if (mCurrentlyReadingIssueID == null || !mCurrentlyReadingIssueID.equals(issueID)) {
            removeIssue(issueID);
        }
        reprioritizeIssues();
        startNextOperation();
    }

    /* package */
    void runMandatoryPagesProcessed(String issueID) {
        Log.info("issueID '" + issueID + "'.");

        // Marks the issue so reprioritizeIssues no longer lifts it ahead of the other downloads.
        mIssuesWithMandatoryPagesProcessed.add(issueID);
        reprioritizeIssues();
    }

    /* package */
    void runProcessingBegan(String issueID) {
        // Runs on the main thread and sends a begin callback without touching the issue ranking.
        notifyLifecycleListenersRenderingContextDidBeginForIssue(issueID);
    }

    /* package */
    void runNotifyLifecycleListeners(LinkedHashSet<String> added, LinkedHashSet<String> removed) {
        notifyLifecycleListeners(added, removed);
    }

    /* package */
    void runAddOperation(Operation operation) {
        addOperationInternal(operation);
    }

    private void addOperationInternal(Operation operation) {
        // The operation joins its issue's queue, which is created on the first add.
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        String issueID = operation.getIssueID();
        ArrayList<Operation> oq = mOperationPriorityQueues.get(issueID);
        if (oq == null) {
            oq = new ArrayList<>();
            mOperationPriorityQueues.put(issueID, oq);
        }

        oq.add(operation);

        // The reading issue's queue is sorted by visible pages and orientation; any other issue's
        // queue by page index from zero.
        if (issueID.equals(mCurrentlyReadingIssueID)) {
            reprioritizeOperationsForCurrentlyReadingIssue();
        } else {
            reprioritizeOperationsForProcessingOrPreparingIssue(issueID);
        }

        // Starts work if the executing slot is free; otherwise the operation waits in its queue.
        startNextOperation();
    }

    /* package */
    void runOperationFinished(Operation operation) {
        // Frees the slot taken in tryStartingNextOperation and fills it with the next operation by
        // rank.
        mExecutingOperations.remove(operation);
        startNextOperation();
    }

    /* package */
    void runStartOperation(Operation operation) {
        // Runs on the operations thread. A cancelled operation is skipped, and any Exception is
        // logged rather than thrown, so the finished task below is still posted; without it the
        // operation would stay in mExecutingOperations and, at a limit of one, nothing would start
        // again.
        try {
            if (!operation.isCancelled()) {
                operation.run();
            }
        } catch (Exception e) {
            Log.error("Operation failed", e);
        }
        mInternalQueue.post(new OperationTask(this, operation, OperationTask.OPERATION_FINISHED));
    }

    /* package */
    void runSetVisiblePages(int[] visiblePages) {
        // Visible pages only order the reading issue's queue, so one must be set first.
        Assertions.assertTrue(mCurrentlyReadingIssueID != null);

        // Builds a log string such as '[ 3, 4 ]' for pages {3, 4}.
        StringBuilder builder = new StringBuilder("[ ");

        for (int i = 0; i < visiblePages.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append("").append(visiblePages[i]);
        }
        builder.append(" ]");

        Log.info("setVisiblePages '" + builder + "'.");

        // This is the copy made in setVisiblePages, so later changes to the caller's array do not
        // reach it.
        mVisiblePages = visiblePages;
        reprioritizeOperationsForCurrentlyReadingIssue();
    }

    /* package */
    void runSetCurrentOrientation(Orientation orientation) {
        Log.info("orientation '" + orientation + "'.");

        // An unchanged orientation needs no re-sort.
        if (mCurrentOrientation == orientation) {
            return;
        }

        mCurrentOrientation = orientation;
        reprioritizeOperationsForCurrentlyReadingIssue();
    }

    /* package */
    void runSetCurrentlyReadingIssue(String issueID) {
        Log.info("issueID '" + issueID + "'.");

        // Marking the new reading issue as processed keeps it out of the lifted-downloads group,
        // as it already ranks first; an empty queue gives it an entry before any operation
        // arrives.
        if (issueID != null) {
            mIssuesWithMandatoryPagesProcessed.add(issueID);
            ArrayList<Operation> oq = mOperationPriorityQueues.get(issueID);
            if (oq == null) {
                oq = new ArrayList<>();
                mOperationPriorityQueues.put(issueID, oq);
            }
        } else if (mCurrentlyReadingIssueID != null && !mDownloadingIssues.contains(mCurrentlyReadingIssueID)) {
            removeIssue(mCurrentlyReadingIssueID);
        }

        // Set before re-ranking, so the issue ranks first and startNextOperation serves only its
        // queue.
        mCurrentlyReadingIssueID = issueID;
        reprioritizeIssues();
        reprioritizeOperationsForCurrentlyReadingIssue();
        startNextOperation();
    }

    /* package */
    static int compareOperationsByPageIndex(Function<Integer> addressToPriority, Operation o0, Operation o1) {
        // A lower mapped value means an earlier place; the sign of the result follows compare
        // below.
        int pri0 = addressToPriority.function(o0.getPageIndex());
        int pri1 = addressToPriority.function(o1.getPageIndex());
        return compare(pri0, pri1);
    }

    private void reprioritizeOperationsForCurrentlyReadingIssue() {
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        final ArrayList<Operation> oq = mOperationPriorityQueues.get(mCurrentlyReadingIssueID);

        // Nothing to sort without a reading issue that has queued operations and a non-empty
        // visible page list.
        if (oq == null || oq.size() == 0 || mVisiblePages == null || mVisiblePages.length == 0) {
            return;
        }

        final Function<Integer> addressToPriority;

        // In TOC grid mode a visible page maps to its position in mVisiblePages, and any other
        // page to after all visible ones by its index: with visible {4, 5, 6}, page 5 maps to 1
        // and page 2 to 3 + 2 = 5.
        if (mViewMode == ViewMode.TOC_GRID) {
            addressToPriority = new Function<Integer>() {
                @Override
                public Integer function(Integer independent) {
                    int minimumDistance = -1;

                    for (int k = 0; k < mVisiblePages.length; k++) {
                        if (independent == mVisiblePages[k]) {
                            minimumDistance = k;
                            break;
                        }
                    }

                    if (minimumDistance != -1) {
                        return minimumDistance;
                    } else {
                        return mVisiblePages.length + independent;
                    }
                }
            };
        } else {
            // Otherwise a page maps to its distance from the nearest visible page, zero when
            // visible: with visible {10, 11}, page 14 maps to 3 and page 7 also to 3.
            addressToPriority = new Function<Integer>() {
                @Override
                public Integer function(Integer independent) {
                    int minimumDistance = Integer.MAX_VALUE;

                    for (int visiblePage : mVisiblePages) {
                        if (independent == visiblePage) {
                            return 0;
                        }
                        int distance = Math.abs(visiblePage - independent);
                        if (distance < minimumDistance) {
                            minimumDistance = distance;
                        }
                    }

                    return minimumDistance;
                }
            };
        }

        Collections.sort(oq, new Comparator<Operation>() {
            @Override
            public int compare(Operation o0, Operation o1) {
                int adOperation = 0;
                // Ad handling applies only when o0's issue uses spread layout and either page has
                // an ad ID.
                boolean usesSpreadLayout = o0.getIssue().usesSpreadLayout();
                if (usesSpreadLayout && (o0.getPage().getAdID() != null || o1.getPage().getAdID() != null)) {
                    adOperation = 1;
                }

                // Without ads, an operation for the current orientation goes before one for the
                // other orientation, whatever its page.
                if (o0.getOrientation() != o1.getOrientation() && adOperation == 0) {
                    if (o0.getOrientation() == mCurrentOrientation) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (adOperation != 0 && o0.getPageIndex() == o1.getPageIndex()) {
                    if (o0.getOrientation() == o1.getOrientation()) {
                        return 0;
                    } else {
                        if (o0.getOrientation() == Orientation.LANDSCAPE) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    // Otherwise order by mapped page value, then by intra-page priority on a tie.
                    int pri0 = addressToPriority.function(o0.getPageIndex());
                    int pri1 = addressToPriority.function(o1.getPageIndex());
                    int diff = RuleEngine.compare(pri0, pri1);

                    boolean pagesViewMode = mViewMode == ViewMode.PAGES;
                    // In PAGES mode a visible page (0) against a neighbour (1) counts as a tie:
                    // with visible {10}, pages 10 and 11 order by intra-page priority, so an
                    // operation on page 11 with the lower intra-page value goes first.
                    boolean swipeOverZero = pagesViewMode && o0.getPageIndex() != o1.getPageIndex()
                            && Math.abs(pri0 - pri1) == 1
                            && (pri0 == 0 || pri1 == 0);

                    if (diff != 0 && (!pagesViewMode || !swipeOverZero)) {
                        return diff;
                    } else {
                        return RuleEngine.compare(o0.getIntraPagePriority(), o1.getIntraPagePriority());
                    }
                }
            }
        });
    }

    private void reprioritizeOperationsForProcessingOrPreparingIssue(String issueID) {
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        // Used for issues other than the reading one.
        final ArrayList<Operation> oq = mOperationPriorityQueues.get(issueID);

        if (oq == null || oq.size() == 0) {
            return;
        }

        // Maps page index p to |0 - p|, so for non-negative indexes the queue sorts by ascending
        // page; Collections.sort is stable, so equal pages keep insertion order. Pages {3, 0, 1}
        // become {0, 1, 3}.
        Function<Integer> addressToPriority = new Function<Integer>() {
            @Override
            public Integer function(Integer independent) {
                int minimumDistance = 0;
                if (independent == minimumDistance) {
                    return 0;
                }
                return Math.abs(minimumDistance - independent);
            }
        };

        Comparator<Operation> comparator = new OperationComparator(addressToPriority);
        Collections.sort(oq, comparator);
    }

    private void reprioritizeIssues() {
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        LinkedHashSet<String> newIssueIDPriorityList = new LinkedHashSet<>();

        // Rank is the reading issue, then downloads not yet marked processed, then the remaining
        // downloads; LinkedHashSet keeps each ID at its first place. With reading A and downloads
        // {B, C}, where only C is unmarked, the order is A, C, B.
        if (mCurrentlyReadingIssueID != null) {
            newIssueIDPriorityList.add(mCurrentlyReadingIssueID);
        }

        for (String di : mDownloadingIssues) {
            if (!mIssuesWithMandatoryPagesProcessed.contains(di)) {
                newIssueIDPriorityList.add(di);
            }
        }

        // IDs already present are ignored, so this only appends the marked downloads.
        newIssueIDPriorityList.addAll(mDownloadingIssues);

        // Fresh sets captured by the posted lambda; mIssueIDPriorityList is replaced below, not
        // changed, so later re-ranking cannot alter them.
        LinkedHashSet<String> added = new LinkedHashSet<>(newIssueIDPriorityList);
        added.removeAll(mIssueIDPriorityList);
        LinkedHashSet<String> removed = new LinkedHashSet<>(mIssueIDPriorityList);
        removed.removeAll(newIssueIDPriorityList);

        if (added.size() > 0 || removed.size() > 0) {
            // The diff goes to the main thread for the listeners; nothing is posted when
            // membership is unchanged, even if the order changed.
            mMainThreadHandler.post(() -> runNotifyLifecycleListeners(added, removed));
        }

        mIssueIDPriorityList = newIssueIDPriorityList;
    }

    private void startNextOperation() {
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        // too many background operations running
        if (mExecutingOperations.size() >= mMaxConcurrentOperations) {
            return;
        }

        // With a reading issue only its queue is served, even when it is empty and other issues
        // have work; otherwise issues are tried in rank order until one starts an operation.
        if (mCurrentlyReadingIssueID != null) {
            startNextOperationForIssue(mCurrentlyReadingIssueID);
        } else {
            for (String issueID : mIssueIDPriorityList) {
                boolean started = startNextOperationForIssue(issueID);
                if (started) {
                    return;
                }
            }
        }
    }

    private boolean startNextOperationForIssue(String issueID) {
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        ArrayList<Operation> oq = mOperationPriorityQueues.get(issueID);

        if (oq == null || oq.size() == 0) {
            return false;
        }

        boolean ranOperation;
        // Each false from tryStartingNextOperation means a cancelled head was discarded, so the
        // loop keeps popping until an operation starts or the queue empties.
        int executingBefore = mExecutingOperations.size();

        do {
            ranOperation = tryStartingNextOperation(issueID);
        } while (ranOperation == false);

        // True only if an operation actually started, not when every queued one was cancelled.
        return mExecutingOperations.size() > executingBefore;
    }

    private void startOperation(Operation operation) {
        // The operation runs on the operations thread through runStartOperation.
        mOperationsBackgroundQueue.post(new OperationTask(this, operation, OperationTask.START_OPERATION));
    }

    private boolean tryStartingNextOperation(String issueID) {
        Assertions.assertTrue(mInternalQueue.getLooper().getThread() == Thread.currentThread());

        ArrayList<Operation> oq = mOperationPriorityQueues.get(issueID);

        if (oq == null || oq.size() == 0) {
            return true;
        }

        // The head is first in the order set by the last sort.
        Operation operation = oq.get(0);
        oq.remove(0);

        // Cancelled operations are dropped and never counted as executing.
        if (operation.isCancelled()) {
            return false;
        }

        mExecutingOperations.add(operation);

        // Empty queues leave the map, so the next addOperation for this issue creates a new list.
        if (oq.size() == 0) {
            mOperationPriorityQueues.remove(issueID);
        }

        startOperation(operation);
        return true;
    }

    private void notifyLifecycleListeners(LinkedHashSet<String> added, LinkedHashSet<String> removed) {
        // End callbacks for dropped issues go before begin callbacks for new ones.
        for (String issueID : removed) {
            notifyLifecycleListenersRenderingContextDidEndForIssue(issueID);
        }

        for (String issueID : added) {
            notifyLifecycleListenersRenderingContextDidBeginForIssue(issueID);
        }
    }

    private void notifyLifecycleListenersRenderingContextDidBeginForIssue(String issueID) {
        Assertions.assertMainThread();

        // References whose listener is gone are skipped but stay in the list.
        for (WeakReference<IssueRenderingLifecycleListener> ref : mRenderingLifecycleListeners) {
            IssueRenderingLifecycleListener listener = ref.get();
            if (listener != null) {
                listener.issueRenderingContextDidBeginForIssue(issueID);
            }
        }
    }

    private void notifyLifecycleListenersRenderingContextDidEndForIssue(String issueID) {
        Assertions.assertMainThread();

        for (WeakReference<IssueRenderingLifecycleListener> ref : mRenderingLifecycleListeners) {
            IssueRenderingLifecycleListener listener = ref.get();
            if (listener != null) {
                listener.issueRenderingContextDidEndForIssue(issueID);
            }
        }
    }

    private void removeIssue(String issueID) {
        // Cancels each pending operation, then forgets the queue and the processed mark; an
        // operation already executing is no longer in the queue and is not cancelled here.
        ArrayList<Operation> oq = mOperationPriorityQueues.get(issueID);
        if (oq != null) {
            for (Operation op : oq) {
                op.cancel();
            }
        }
        mOperationPriorityQueues.remove(issueID);
        mIssuesWithMandatoryPagesProcessed.remove(issueID);
    }

    public void addOperation(Operation operation) {
        // Callable from any thread; the add itself happens later on the internal queue.
        mInternalQueue.post(new OperationTask(this, operation, OperationTask.ADD_OPERATION));
    }

    public void addRenderingLifecycleListener(IssueRenderingLifecycleListener listener) {
        Assertions.assertMainThread();
        mRenderingLifecycleListeners.add(new WeakReference<>(listener));
    }

    public void downloadBegan(String issueID) {
        mInternalQueue.post(new IssueTask(this, issueID, IssueTask.DOWNLOAD_BEGAN));
    }

    public void processingBegan(String issueID) {
        // Unlike the other issue events, this one goes to the main thread.
        mMainThreadHandler.post(new IssueTask(this, issueID, IssueTask.PROCESSING_BEGAN));
    }

    public void downloadDidEnd(String issueID) {
        mInternalQueue.post(new IssueTask(this, issueID, IssueTask.DOWNLOAD_DID_END));
    }

    public void mandatoryPagesProcessed(String issueID) {
        mInternalQueue.post(new IssueTask(this, issueID, IssueTask.MANDATORY_PAGES_PROCESSED));
    }

    public void removeRenderingLifecycleListener(IssueRenderingLifecycleListener listener) {
        Assertions.assertMainThread();

        // Only the first reference to the same object is removed, so a listener added twice needs
        // two calls.
        WeakReference<IssueRenderingLifecycleListener> toRemove = null;
        for (WeakReference<IssueRenderingLifecycleListener> ref : mRenderingLifecycleListeners) {
            if (listener == ref.get()) {
                toRemove = ref;
                break;
            }
        }

        if (toRemove != null) {
            toRemove.clear();
            mRenderingLifecycleListeners.remove(toRemove);
        }
    }

    /**
     * Returns lhs - rhs; callers use only its sign.
     */
    private static int compare(int lhs, int rhs) {
        return lhs - rhs;
    }

    public void setCurrentOrientation(Orientation orientation) {
        mInternalQueue.post(new OrientationOrPagesTask(this, orientation, OrientationOrPagesTask.SET_ORIENTATION));
    }

    public void setCurrentlyReadingIssue(String issueID) {
        mInternalQueue.post(new IssueTask(this, issueID, IssueTask.SET_CURRENTLY_READING_ISSUE));
    }

    public void setVisiblePages(int[] visiblePages) {
        // Copied on the caller's thread, so the array the internal thread sees cannot change after
        // posting.
        int[] visiblePagesClone = visiblePages.clone();
        mInternalQueue.post(new OrientationOrPagesTask(this, visiblePagesClone, OrientationOrPagesTask.SET_VISIBLE_PAGES));
    }

    public void setViewMode(ViewMode viewMode) {
        // This field is written on the internal thread, like the other setters.
        mInternalQueue.post(() -> {
            mViewMode = viewMode;
            // Both page-value functions and the PAGES-mode tie rule depend on the mode, so the
            // reading issue's queue is re-sorted.
            reprioritizeOperationsForCurrentlyReadingIssue();
        });
    }

    public abstract static class Function<T> {
        /**
         * The private constructor lets only classes nested in RuleEngine, such as the anonymous
         * page-value functions, extend it.
         */
        private Function() {}

        public abstract T function(T independent);
    }
}
