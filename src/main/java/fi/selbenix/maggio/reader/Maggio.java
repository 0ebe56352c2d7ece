/*
 * Maggio is a process-wide entry point for a magazine reader. configureInstance builds one
 * instance that checks network permissions, records display and memory facts in global settings,
 * and wires the ad manager, image caches, rule engine, download queue, loading factory and render
 * queue together. Library issues are created synchronously or loaded on a file-system executor,
 * with the result posted back to the main thread. Each issue's rendering lifecycle listener is
 * registered with the rule engine when the issue is created and removed again when it is deleted
 * or fails to load. Presentation state for open issues is kept in a map keyed by random
 * identifiers, and each entry fans analytics events out to the listeners clients have added.
 */
package fi.selbenix.maggio.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import androidx.annotation.NonNull;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.Helpers;
import fi.selbenix.common.KeyValueStore;
import fi.selbenix.common.Log;
import fi.selbenix.common.NormalClock;
import fi.selbenix.common.interfaces.AppdataNetworking;
import fi.selbenix.common.interfaces.UrlDownloadFactory;
import fi.selbenix.common.urldownload.URLDownloadQueue;
import fi.selbenix.common.utils.RichieErrorReporting;
import fi.selbenix.maggio.reader.bookmarks.BookmarksGateway;
import fi.selbenix.maggio.reader.cache.ImageCache;
import fi.selbenix.maggio.reader.cache.ImageCacheManager;
import fi.selbenix.maggio.reader.loading.Factory;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.view.DisplayEnvironment;
import fi.selbenix.maggio.reader.model.view.IssueViewModel;
import fi.selbenix.maggio.reader.rendering.ImageRenderQueue;
import fi.selbenix.maggio.reader.rendering.IssueRenderingLifecycle;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.util.DisplayResolution;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Maggio {
    public static final @NonNull String KEY_SPREAD_SELECTION_COLOR = "MaggioSpreadSelectionColor";

    public static final String MAGGIO_READER_ISSUE_PRESENTATION_IDENTIFIER_KEY = "MaggioReaderIssuePresentationIdentifier";

    public static final String KEY_LAST_PAGE_INDEX = "lastPageIndex.";

    public static final String ANALYTICS_PRODUCT_TAG = "ProductTag";

    /**
     * Set by configureInstance and cleared by invalidateInstance; every instance method is reached
     * through getInstance, which throws while this is null.
     */
    private static Maggio INSTANCE;
    /**
     * Lazily built by getGlobalKeyValueStore and independent of INSTANCE, so invalidateInstance
     * does not reset it.
     */
    private static KeyValueStore mKeyValueStore;

    private AdManager mAdManager;
    private Executor mFileSystemExecutor;
    private ImageCacheManager mImageCacheManager;
    private RuleEngine mRuleEngine;
    private Factory mFactory;
    private ImageRenderQueue mImageRenderQueue;
    /**
     * Stays null until setBookmarksGateway is called; the constructor does not set it.
     */
    private BookmarksGateway mBookmarksGateway;
    /**
     * This flag and mEnableCrosswords are copied into each LibraryIssue when it is constructed, so
     * changing them affects only issues built afterwards.
     */
    private boolean mDisablePreplacedAds = false;
    private boolean mEnableCrosswords = false;

    /**
     * Keyed by the UUID strings that insertNewPresentationInfo assigns.
     */
    private HashMap<String, IssuePresentationInfo> mIssuePresentationInfoMap;

    /**
     * Must run on the main thread; the assertion and both permission checks run before any state
     * is built, so a missing permission leaves no partly configured object.
     */
    private Maggio(AdManager adManager,
        Executor fileSystemExecutor,
        Display display,
        Context context,
        UrlDownloadFactory factory) {
        System.out.println("Maggio version 202406008");
        Assertions.assertMainThread();
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Maggio requires permission '" + Manifest.permission.INTERNET + "'.");
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Maggio requires permission '" + Manifest.permission.ACCESS_NETWORK_STATE + "'.");
        }

        // Runtime.maxMemory is in bytes; the two integer divisions give whole MiB, so a 192 MiB
        // heap gives 192 < 256 and flags the device as low-memory, while 512 MiB does not.
        long maxMemory = Runtime.getRuntime().maxMemory();
        DisplayResolution displayResolution = new DisplayResolution(display, context);
        int screenWidth = displayResolution.portraitScreenWidth;
        int screenHeight = displayResolution.portraitScreenHeight;
        int landscapeScreenWidth = displayResolution.landscapeScreenWidth;
        int landscapeScreenHeight = displayResolution.landscapeScreenHeight;
        // Both the canvas settings and Issue.configure below are static, so these display and
        // memory facts apply to every issue, not only this instance.
        MaggioGlobals.CANVAS.setDeviceInfo(maxMemory / 1024 / 1024 < 256, displayResolution);

        Issue.configure(new DisplayEnvironment(
            screenWidth, screenHeight,
            landscapeScreenWidth, landscapeScreenHeight,
            maxMemory, Helpers.getDeviceDpi(context)));

        mAdManager = adManager;
        mAdManager.setUsesSlotAds();

        mFileSystemExecutor = fileSystemExecutor;

        // The cache sizes and fractions given here are the values used for this manager;
        // getImageCache looks caches up through it by the same size argument.
        mImageCacheManager = new ImageCacheManager(2);
        mImageCacheManager.setUpCache(1, 0.05F);
        mImageCacheManager.setUpCache(2, 0.1F);

        mRuleEngine = new RuleEngine();

        // A single download queue is handed to the Factory, so every issue built through mFactory
        // shares it.
        URLDownloadQueue downloadQueue = new URLDownloadQueue("fi.selbenix.Maggio.downloadQueue", context, factory);
        mFactory = new Factory(mRuleEngine, mAdManager, downloadQueue, mFileSystemExecutor);

        mImageRenderQueue = new ImageRenderQueue(context, mRuleEngine, Helpers.getDisplayDpiScaleCeiled(context));

        mIssuePresentationInfoMap = new HashMap<String, IssuePresentationInfo>();
    }

    // Loads the issue metadata on the calling thread and reports the result on the main thread.
    private static void runLoadLibraryIssue(@NonNull Maggio maggio,
                                            @NonNull String issueID,
                                            @NonNull File basePath,
                                            @NonNull LibraryIssueAdditionListener listener) {
        // create may return null; every use below checks for that before touching the rule engine.
        final IssueRenderingLifecycle commonBitmapManagerInfoLoadListener = IssueRenderingLifecycle.create(issueID);
        final LibraryIssue libraryIssue = new LibraryIssue(issueID,
                basePath,
                maggio.mAdManager,
                maggio.mFactory,
                maggio.mFileSystemExecutor,
                commonBitmapManagerInfoLoadListener,
                maggio.mDisablePreplacedAds,
                maggio.mEnableCrosswords);
        final Exception exception = libraryIssue.loadMetadata();
        new Handler(Looper.getMainLooper()).post(() -> {
                Assertions.assertMainThread();
                // The lifecycle listener is registered with the rule engine first; if loading
                // fails, the cleanup below removes it again.
                if (commonBitmapManagerInfoLoadListener != null) {
                    maggio.mRuleEngine.addRenderingLifecycleListener(commonBitmapManagerInfoLoadListener);
                }

                if (exception == null) {
                    listener.onLoadedLibraryIssue(maggio, libraryIssue, basePath);
                } else {
                    // On failure the issue is cancelled and invalidated, but its directory is not
                    // deleted, unlike deleteLibraryIssue.
                    libraryIssue.cancel();
                    libraryIssue.willBeDeleted();
                    libraryIssue.invalidate();
                    if (commonBitmapManagerInfoLoadListener != null) {
                        maggio.mRuleEngine.removeRenderingLifecycleListener(commonBitmapManagerInfoLoadListener);
                    }
                    listener.onFailedLoadingLibraryIssue(maggio, issueID, basePath, exception);
                }
        });
    }

    /**
     * A second call is ignored, with only a breadcrumb recorded, so its arguments have no effect
     * until invalidateInstance clears the old instance. The constructor asserts the main thread,
     * so this must be called there. The single-thread executor makes all file-system tasks,
     * including queued issue loads, run one at a time in submission order.
     */
    public static void configureInstance(@NonNull AdManager adManager, @NonNull Display display, @NonNull Context context) {
        if (INSTANCE != null) {
            RichieErrorReporting.INSTANCE.addBreadcrumb("Maggio instance already configured");
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AppdataNetworking urlDownload = AdsPrivateApi.getAppdataNetworking(adManager);
        INSTANCE = new Maggio(adManager, executor, display, context, urlDownload);
    }

    /**
     * Synchronized so concurrent first calls build only one store; context is used only on the
     * first call to locate the file in the app cache directory.
     */
    public synchronized static KeyValueStore getGlobalKeyValueStore(@NonNull Context context) {
        if (mKeyValueStore == null)
            mKeyValueStore = new KeyValueStore(getGlobalParametersStoreFile(context), Executors.newSingleThreadExecutor(), new NormalClock());
        return mKeyValueStore;
    }

    private static File getGlobalParametersStoreFile(@NonNull Context context) {
        return new File(context.getCacheDir(), "maggio-globalparameters.json");
    }

    @NonNull
    public static Maggio getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Instance not configured");
        }
        return INSTANCE;
    }

    /**
     * Only nulls the static reference; the next configureInstance builds a fresh instance with a
     * new executor and new caches, and callers still holding the old instance keep using it.
     */
    public static void invalidateInstance() {
        INSTANCE = null;
    }

    public static boolean isInstanceConfigured() {
        return INSTANCE != null;
    }

    /**
     * Builds the issue on the calling thread without loading metadata, unlike loadLibraryIssue. An
     * empty ID throws. The lifecycle listener is registered before the issue exists, and
     * deleteLibraryIssue is the call that removes it again.
     */
    public LibraryIssue createLibraryIssue(@NonNull String issueID, @NonNull File basePath) {
        if (issueID.length() == 0) throw new IllegalArgumentException("IssueID must not be null or empty");

        final IssueRenderingLifecycle commonBitmapManagerInfoLoadListener = IssueRenderingLifecycle.create(issueID);
        if (commonBitmapManagerInfoLoadListener != null) {
            mRuleEngine.addRenderingLifecycleListener(commonBitmapManagerInfoLoadListener);
        }
        LibraryIssue libraryIssue = new LibraryIssue(issueID, basePath, mAdManager, mFactory, mFileSystemExecutor,
                commonBitmapManagerInfoLoadListener, mDisablePreplacedAds, mEnableCrosswords);
        return libraryIssue;
    }

    public void deleteLibraryIssue(@NonNull LibraryIssue libraryIssue) {
        // The base path is read before invalidate runs, and the directory is deleted last, after
        // the issue and its rendering listener are detached.
        libraryIssue.willBeDeleted();
        File basePath = libraryIssue.getBasePath();
        libraryIssue.invalidate();
        // The getter's result is cast, so any object there other than an IssueRenderingLifecycle
        // or null throws ClassCastException.
        final IssueRenderingLifecycle commonBitmapManagerInfoLoadListener = (IssueRenderingLifecycle) libraryIssue.getCommonBitmapManagerInfoLoadListener();
        if (commonBitmapManagerInfoLoadListener != null) {
            mRuleEngine.removeRenderingLifecycleListener(commonBitmapManagerInfoLoadListener);
        }
        if (basePath != null) {
            Helpers.deleteDirectory(basePath);
        }
    }

    /**
     * An unknown identifier is a no-op; otherwise the entry is removed and its client analytics
     * listeners are cleared.
     */
    public void deletePresentationInfo(@NonNull String maggioIdentifier) {
        IssuePresentationInfo presentationInfo = mIssuePresentationInfoMap.remove(maggioIdentifier);
        if (presentationInfo != null) {
            presentationInfo.removeAnalyticsListeners();
        }
    }

    public AdManager getAdManager() {
        return  mAdManager;
    }

    public BookmarksGateway getBookmarksGateway() {
        return mBookmarksGateway;
    }

    public ImageCache getImageCache(int size) {
        return mImageCacheManager.getCache(size);
    }

    public ImageCacheManager getImageCacheManager() {
        return mImageCacheManager;
    }

    public ImageRenderQueue getImageRenderQueue() {
        return mImageRenderQueue;
    }

    /**
     * Returns null and logs an error when the identifier is unknown, for example after
     * deletePresentationInfo, so callers must handle null.
     */
    public IssuePresentationInfo getPresentationInfo(@NonNull String presentationInfoIdentifier) {
        IssuePresentationInfo issuePresentationInfo = mIssuePresentationInfoMap.get(presentationInfoIdentifier);
        if (issuePresentationInfo == null) {
            Log.error("No IssuePresentationInfo for identifier '" + presentationInfoIdentifier + "'.");
        }
        return issuePresentationInfo;
    }

    public RuleEngine getRuleEngine() {
        return mRuleEngine;
    }

    /**
     * Each info can be inserted only once: setting its identifier here makes a second insert of
     * the same object throw. The returned UUID is the key for getPresentationInfo and
     * deletePresentationInfo.
     */
    public String insertNewPresentationInfo(@NonNull IssuePresentationInfo presentationInfo) {
        if (presentationInfo.getIdentifier() != null) {
            throw new IllegalArgumentException("Presentation info already has identifier");
        }
        String identifier = UUID.randomUUID().toString();
        presentationInfo.setIdentifier(identifier);
        mIssuePresentationInfoMap.put(identifier, presentationInfo);
        return identifier;
    }

    /**
     * Returns at once; the load runs in the background and the listener is called later on the
     * main thread.
     */
    public void loadLibraryIssue(@NonNull String issueID, @NonNull File basePath, @NonNull LibraryIssueAdditionListener listener) {
        mFileSystemExecutor.execute(() -> runLoadLibraryIssue(this, issueID, basePath, listener));
    }

    public void setBookmarksGateway(BookmarksGateway bookmarksGateway) {
        mBookmarksGateway = bookmarksGateway;
    }

    public void setDisablePreplacedAds(boolean value) {
        mDisablePreplacedAds = value;
    }

    public void setEnableCrosswords(boolean value) {
        mEnableCrosswords = value;
    }

    /**
     * Holds one issue view model, an optional product tag and the client analytics listeners for a
     * single presentation of an issue.
     */
    public static class IssuePresentationInfo {

        private final List<AnalyticsListener> mClientAnalyticsListeners = new ArrayList<AnalyticsListener>();

        private final IssueViewModel mIssue;
        private String mIdentifier;
        private String mProductTag;
        private AnalyticsListener mAnalyticsListenerFacade;

        /**
         * Its getters read the issue and product tag at each call, so a tag set later by
         * setProductTag shows up in later events.
         */
        private final AnalyticsListener.AnalyticsInfo mAnalyticsInfo;

        public IssuePresentationInfo(@NonNull IssueViewModel issue) {
            mIssue = issue;
            mAnalyticsInfo = new AnalyticsListener.AnalyticsInfo() {
                @Override
                public String getIssueID() {
                    return getIssueOf(IssuePresentationInfo.this).getID();
                }

                @Override
                public String getIssueTitle() {
                    return getIssueOf(IssuePresentationInfo.this).getTitle();
                }

                @Override
                public String getProductName() {
                    return getIssueOf(IssuePresentationInfo.this).getProductName();
                }

                @Override
                public String getProductTag() {
                    return getProductTagOf(IssuePresentationInfo.this);
                }
            };
        }

        public void addAnalyticsListener(@NonNull AnalyticsListener analyticsListener) {
            mClientAnalyticsListeners.add(analyticsListener);
        }

        /**
         * The facade is created on first call and cached, so every caller gets the same object.
         * Each event is forwarded to every client listener in insertion order; most events replace
         * the incoming info with this presentation's own mAnalyticsInfo, while onClosedTOC and
         * onOpenedTOC pass on the info they received.
         */
        public AnalyticsListener getAnalyticsListener() {
            if (mAnalyticsListenerFacade == null) {
                mAnalyticsListenerFacade = new AnalyticsListener() {
                    @Override
                    public void onClosedTOC(AnalyticsInfo info, String sectionName) {
                        // Iterates the live list, so removeAnalyticsListeners makes later events
                        // reach no listeners while the facade itself stays usable.
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onClosedTOC(info, sectionName);
                        }
                    }

                    @Override
                    public void onDidStartFillingCrossword(AnalyticsInfo info, int page, int article, String hint, String title, String subtitle, String hintType) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onDidStartFillingCrossword(getAnalyticsInfoOf(IssuePresentationInfo.this), page, article, hint, title, subtitle, hintType);
                        }
                    }

                    @Override
                    public void onDidStartReading(AnalyticsInfo info) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onDidStartReading(getAnalyticsInfoOf(IssuePresentationInfo.this));
                        }
                    }

                    @Override
                    public void onIssueReadingActivityDestroy(AnalyticsInfo info) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onIssueReadingActivityDestroy(getAnalyticsInfoOf(IssuePresentationInfo.this));
                        }
                    }

                    @Override
                    public void onLinkClicked(AnalyticsInfo info, String url, String viewState) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onLinkClicked(getAnalyticsInfoOf(IssuePresentationInfo.this), url, viewState);
                        }
                    }

                    @Override
                    public void onNavigatedToPage(@NonNull Activity activity,
                                                  AnalyticsInfo info,
                                                  int navigationType,
                                                  int pageSlotIndex,
                                                  int articleSlotIndex,
                                                  String viewState,
                                                  String lastInteractionTimestamp,
                                                  String pages,
                                                  String pageNames,
                                                  String sectionName,
                                                  String articleTitle) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onNavigatedToPage(activity, getAnalyticsInfoOf(IssuePresentationInfo.this), navigationType, pageSlotIndex, articleSlotIndex, viewState, lastInteractionTimestamp, pages, pageNames, sectionName, articleTitle);
                        }
                    }

                    @Override
                    public void onNavigatedToThumbnailGrid(AnalyticsInfo info, String viewState, String fromTimestamp) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onNavigatedToThumbnailGrid(getAnalyticsInfoOf(IssuePresentationInfo.this), viewState, fromTimestamp);
                        }
                    }

                    @Override
                    public void onOpenedTOC(AnalyticsInfo info, String sectionName) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onOpenedTOC(info, sectionName);
                        }
                    }

                    @Override
                    public void onRotated(AnalyticsInfo info, String viewState) {
                        for (AnalyticsListener analyticsListener: getClientAnalyticsListenersOf(IssuePresentationInfo.this)) {
                            analyticsListener.onRotated(getAnalyticsInfoOf(IssuePresentationInfo.this), viewState);
                        }
                    }
                };
            }
            return mAnalyticsListenerFacade;
        }

        public String getIdentifier() {
            return mIdentifier;
        }

        public IssueViewModel getIssue() {
            return mIssue;
        }

        public String getProductTag() {
            return mProductTag;
        }

        /**
         * Called by deletePresentationInfo; the cached facade and the issue reference are kept.
         */
        public void removeAnalyticsListeners() {
            mClientAnalyticsListeners.clear();
        }

        public void setIdentifier(String identifier) {
            mIdentifier = identifier;
        }

        public void setProductTag(String productTag) {
            mProductTag = productTag;
        }

        /**
         * This and the three static accessors below read the private fields of any instance; the
         * anonymous classes above use them instead of reaching those fields directly.
         */
        public static AnalyticsListener.AnalyticsInfo getAnalyticsInfoOf(IssuePresentationInfo presentationInfo) {
            return presentationInfo.mAnalyticsInfo;
        }

        public static List<AnalyticsListener> getClientAnalyticsListenersOf(IssuePresentationInfo presentationInfo) {
            return presentationInfo.mClientAnalyticsListeners;
        }

        public static IssueViewModel getIssueOf(IssuePresentationInfo presentationInfo) {
            return presentationInfo.mIssue;
        }

        public static String getProductTagOf(IssuePresentationInfo presentationInfo) {
            return presentationInfo.mProductTag;
        }
    }

    /**
     * Through loadLibraryIssue, exactly one of these is called per load, on the main thread.
     * onFailedLoadingLibraryIssue is called only with the non-null exception from loadMetadata,
     * after the issue has already been cancelled and invalidated.
     */
    public interface LibraryIssueAdditionListener {
        void onLoadedLibraryIssue(@NonNull Maggio maggio, @NonNull LibraryIssue libraryIssue, @NonNull File basePath);
        void onFailedLoadingLibraryIssue(@NonNull Maggio maggio,
                                         @NonNull String issueID,
                                         @NonNull File basePath,
                                         Exception exception);
    }

}
