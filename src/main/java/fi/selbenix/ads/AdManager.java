/*
 * Manages on-device ad content for one application identifier. The static create methods choose a
 * per-application storage directory and schedule deletion of data left in the other storage
 * location. The constructor then checks its inputs and permissions and wires together the download
 * queues, analytics uploading, a persisted key-value parameter store and an MRAID event processor.
 * Ad state loads asynchronously, and most public calls go through waitForInit, which polls until
 * completeInitialization has built AdOperations. Slot ads stay off until setUsesSlotAds or the
 * first nextFlightForSlot call creates the SlotAdManager. Events from worker code are posted
 * through a main-thread Handler and delivered to copies of the listener lists.
 */
package fi.selbenix.ads;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import fi.selbenix.ads.interfaces.AdLoading;
import fi.selbenix.ads.interfaces.AdManagerListening;
import fi.selbenix.ads.interfaces.IAnalyticsUserTokenDownloader;
import fi.selbenix.ads.interfaces.SlotAds;
import fi.selbenix.common.ApplicationLifecycle;
import fi.selbenix.common.Assertions;
import fi.selbenix.common.ExecutorPool;
import fi.selbenix.common.Helpers;
import fi.selbenix.common.KeyValueStore;
import fi.selbenix.common.Log;
import fi.selbenix.common.NormalClock;
import fi.selbenix.common.StorageOption;
import fi.selbenix.common.UiThreadExecutor;
import fi.selbenix.common.interfaces.AppdataNetworking;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.networking.AppdataNetworkingImpl;
import fi.selbenix.common.rx.RxJavaUtils;
import fi.selbenix.common.urldownload.URLDownload;
import fi.selbenix.common.urldownload.URLDownloadQueue;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.common.utils.RichieErrorReporting;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own AdLoading, AdManagerListening and SlotAds implementation; startSlotAdManager
 * passes this object three times into SlotAdManager.
 */
public final class AdManager extends AdManagerInternal implements AdLoading, AdManagerListening, SlotAds {
    /**
     * Default server root. Every endpoint is built by appending a path to it, so it, and any
     * override returned by getBaseUrl, must end with a slash.
     */
    private static final String BASE_URL_STRING = "https://data.richie.app/";
    /**
     * Embedded in the three ad-selector cache file names, so changing it makes startSlotAdManager
     * use fresh files and ignore those written under the previous value.
     */
    private static final int AD_SELECTOR_VERSION = 2;

    
    /**
     * Callbacks for package-based ad loading, each identified by an ad identifier and its
     * container directory. Every method is a no-op by default, so subclasses override only what
     * they need; the post* methods deliver them on the main thread.
     */
    public static abstract class PersistentListener {
        
        public void onLoadStarted(String identifier, File containerDir) {}

        
        public void onDownloadStarted(String identifier, File containerDir) {}

        
        /**
         * Receives the byte counts exactly as they were passed to postOnDownloadProgress.
         */
        public void onDownloadProgress(String identifier, File containerDir, long downloadedBytes, long totalBytes) {}

        
        public void onLocalCopyStarted(String identifier, File containerDir) {}

        
        public void onLoaded(String identifier, File containerDir) {}

        
        public void onLoadFailed(String identifier, File containerDir) {}
    }

    
    /**
     * Notified on the main thread when SlotAdManager reports through SlotAdManagerListenerImpl
     * that all slot ads are complete.
     */
    public interface SlotListener {
        
        void onAllAdsDownloaded();
    }

    private final Context mContext;
    private final String mApplicationIdentifier;
    private final File mBaseDir;
    private final ConnectivityManager mConnectivityManager;
    /**
     * Single worker thread shared by MraidManager, the analytics uploader, the parameter store and
     * the slot ad files, and exposed through getExecutor, so tasks submitted to it run one at a
     * time in submission order.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set only by the boolean constructor; when true, isDownloadingSlotAds reports true whatever
     * the slot ad state is.
     */
    private boolean mTesting_isDownloadingSlotAds;

    private final MraidManager mMraidManager;
    private final AdStates mAdStates = new AdStates();
    /**
     * Assigned in completeInitialization before the volatile mInitializationDone is written, so a
     * thread that sees the flag as true also sees this value.
     */
    private AdOperations mAdOperations;
    /**
     * Null until setUsesSlotAds, or the first nextFlightForSlot(s) call, creates it; refresh and
     * isDownloadingSlotAds both accept null.
     */
    private SlotAdManager mSlotAdManager;
    /**
     * Plain ArrayLists without locking: the add and remove methods assert the main thread, and
     * dispatch iterates over copies, so a callback can add or remove listeners without a
     * ConcurrentModificationException.
     */
    private final List<PersistentListener> mPersistentListeners = new ArrayList<>();
    private final List<SlotListener> mSlotListeners = new ArrayList<>();

    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private final RichieMraidEventProcessor mEventProcessor;

    /**
     * Polled by waitForInit from any thread, hence volatile; it is set once in
     * completeInitialization and never cleared.
     */
    private volatile boolean mInitializationDone;
    /**
     * Queue for ad package downloads, handed to AdOperations once initialization completes.
     */
    private final IUrlDownloadQueue mAdPackagesDownloadQueue;
    /**
     * Queue behind MraidNativeRequest, also exposed through getNativeRequestQueue.
     */
    private final IUrlDownloadQueue mNativeRequestQueue;
    private final MraidFiles mMraidFiles;
    private final AppdataNetworking mAppdataNetworking;
	private final AnalyticsUploader mAnalyticsUploader;
	private final KeyValueStore mGlobalParametersStore;

    private final ApplicationLifecycle mApplicationLifecycle;

    
    /**
     * Defaults to internal storage and the standard networking implementation.
     */
    public static AdManager create(Context context, String applicationIdentifier) {
        return create(context, applicationIdentifier, StorageOption.INTERNAL);
    }

    
    public static AdManager create(Context context, String applicationIdentifier, StorageOption defaultLocation) {
        return create(context, applicationIdentifier, defaultLocation, new AppdataNetworkingImpl(context));
    }

    
    /**
     * Deletion of the other location's data runs on the file-system executor and is not awaited,
     * so construction continues while it may still be running. The manager receives the
     * application context rather than the caller's context.
     */
    public static AdManager create(Context context, String applicationIdentifier, StorageOption defaultLocation, AppdataNetworking appdataNetworking) {
        checkForExistingDataAndDeleteIfNeeded(context, applicationIdentifier, defaultLocation);

        return new AdManager(context.getApplicationContext(), applicationIdentifier,
                baseDirForStorageOption(context, applicationIdentifier, defaultLocation), appdataNetworking);
    }

    /**
     * Builds a manager with every collaborator null and mInitializationDone left false, so any
     * method that calls waitForInit would wait indefinitely; isDownloadingSlotAds works and
     * returns the given flag.
     */
    public AdManager(boolean isDownloadingSlotAds) {
        mApplicationIdentifier  =  null;
        mContext = null;
        mBaseDir = null;
        mMraidManager = null;
        mAppdataNetworking = null;
        mAdPackagesDownloadQueue = null;
        mMraidFiles = null;
        mEventProcessor =  null;
        mAnalyticsUploader = null;
        mConnectivityManager = null;
        mGlobalParametersStore = null;
        mNativeRequestQueue = null;
        mApplicationLifecycle = null;
        mTesting_isDownloadingSlotAds = isDownloadingSlotAds;
    }

    public AdManager(Context context, String applicationIdentifier, File baseDir, AppdataNetworking appdataNetworking) {
        RxJavaUtils.setUndeliverableExceptionHandler();

        System.out.println("Richie Ads version 202406008");

        mAppdataNetworking = appdataNetworking;
        
        // Construction must happen on the main thread, where the Handler and listener lists are
        // used.
        Assertions.assertMainThread();

        // Null or empty identifiers are rejected because the identifier names the data directory
        // and forms part of the ad-selector URL.
        if (TextUtils.isEmpty(applicationIdentifier)) {
            throw new IllegalArgumentException("Invalid application identifier.");
        }

        // Both permissions are checked up front, so a missing manifest entry fails at construction
        // instead of at the first network call.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Richie requires permission '" + Manifest.permission.INTERNET + "'.");
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Richie requires permission '" + Manifest.permission.ACCESS_NETWORK_STATE + "'.");
        }

        Log.debug("Starting Richie with application id '" +  applicationIdentifier + "'.");

        mContext = context;
        mApplicationIdentifier = applicationIdentifier;
        mBaseDir = baseDir;
        ApplicationLifecycleListener lifecycleListener = new ApplicationLifecycleListener();
        // The lifecycle object reports foreground and background transitions to the listener,
        // which refreshes content and pauses or resumes analytics uploads.
        mApplicationLifecycle = new ApplicationLifecycle(lifecycleListener);
        mAdPackagesDownloadQueue = new URLDownloadQueue("fi.selbenix.ads.AdManager.packages",
            context,
                appdataNetworking
        );

        // Runs before initializeAdOperations so that the base directory exists when AdStates is
        // started on it.
        configureDirectories();

        // Must follow the assignment of mAdPackagesDownloadQueue, because completeInitialization
        // passes that queue to AdOperations.
        initializeAdOperations();

        mMraidFiles = new MraidFiles(mBaseDir, "202406008", ".mraid.js");
        mMraidManager = new MraidManager(getBaseUrl(), "202406008", mBaseDir, getExecutor(), appdataNetworking, mMraidFiles);
        final String analyticsBase = getBaseUrl() + "analytics-upload";
        // Both analytics endpoints share one prefix: tokens come from its v1 new-token path, and
        // events are uploaded to its v2 events path.
        final AnalyticsUserTokenDownloader tokenDownloader = new AnalyticsUserTokenDownloader(analyticsBase + "/v1/new-token", appdataNetworking);

        new File(mBaseDir, "analyticscache.json");
        NormalClock normalClock = new NormalClock();
		mAnalyticsUploader = new AnalyticsUploader(applicationIdentifier,  tokenDownloader, UiThreadExecutor.INSTANCE, mExecutor, analyticsBase + "/v2/events", appdataNetworking);
		mAnalyticsUploader.start(mContext);
		File file = new File(mBaseDir, "persisted_ad_parameters.json");
		// Parameters persist to a JSON file in the base directory, with file work going through
		// the shared single-thread executor.
		mGlobalParametersStore = new KeyValueStore(file,  mExecutor, normalClock);
        this.mNativeRequestQueue = new URLDownloadQueue("MRAID native request queue", context);
        MraidNativeRequest nativeRequest = new MraidNativeRequest(this.mNativeRequestQueue);
		// Combines analytics, persisted parameters and native requests for MRAID events; other
		// code reaches it through getEventProcessor.
		mEventProcessor = new RichieMraidEventProcessor(mAnalyticsUploader, mGlobalParametersStore, nativeRequest);

        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        
        
        // Runs the foreground handler once at startup when the app is already in the foreground,
        // so MRAID content is refreshed and uploads resume. It must stay after
        // mConnectivityManager and mMraidManager are assigned, because refresh uses both.
        if (!mApplicationLifecycle.getAppInBackground()) {
            lifecycleListener.onAppToForeground();
        }
    }

    /**
     * Maps the storage option to a per-application directory under the internal files directory or
     * the external files directory. The directory name is a fixed prefix followed by the
     * identifier. EXTERNAL throws when sdCardFilesDir returns null.
     */
    private static File baseDirForStorageOption(Context context, String applicationIdentifier, StorageOption default_location) {
        switch (default_location) {
            case INTERNAL:
                return getRichieAdsDataDir(context.getFilesDir(), applicationIdentifier);
            case EXTERNAL:
                File sdCard = StorageOption.sdCardFilesDir(context);
                if (sdCard == null){
                    throw new IllegalArgumentException("SD card not found");
                }
                return getRichieAdsDataDir(sdCard, applicationIdentifier);
            default:
                throw new IllegalArgumentException("Unknown storage option");
        }
    }

    
    /**
     * Hands the recursive deletion to the file-system executor so the caller's thread is not
     * blocked by it.
     */
    private static void checkForExistingDataAndDeleteIfNeeded(final Context context, final String applicationIdentifier,
            final StorageOption default_location) {
        ExecutorPool.INSTANCE.getFsExecutor().execute(() -> deleteExistingData(default_location, context, applicationIdentifier));
    }

    // Deletes data left at the storage location other than the chosen one.
    private static void deleteExistingData(StorageOption default_location, Context context, String applicationIdentifier) {
        final StorageOption dataLocation;
        // With INTERNAL chosen, stale data could only be on external storage, so without an SD
        // card there is nothing to delete. With EXTERNAL chosen, the stale copy is the internal
        // one.
        if (default_location == StorageOption.INTERNAL) {
            if (StorageOption.sdCardFilesDir(context) == null) {
                Log.debug("No SD card in device.");
                return;
            }
            dataLocation = StorageOption.EXTERNAL;
        } else if (default_location == StorageOption.EXTERNAL) {
            dataLocation = StorageOption.INTERNAL;
        } else {
            // Thrown on the executor thread, not to the caller of create.
            throw new IllegalArgumentException("Invalid data dir location");
        }

        File dataDir = baseDirForStorageOption(context, applicationIdentifier, dataLocation);

        if (dataDir.exists()) {
            Log.debug("Old data dir found at '" + dataDir + "', deleting...");

            // A failed deletion is only logged; startup proceeds either way.
            if (Helpers.deleteDirectory(dataDir)) {
                Log.debug("Old data deleted successfully.");
            } else {
                Log.debug("Deleting old data failed.");
            }
        }
    }

    /**
     * mkdir creates only the last path element, so the parent (the files or SD card directory)
     * must already exist. Failure is logged, and construction continues.
     */
    private void configureDirectories() {
        if (!mBaseDir.exists()) {
            Log.debug("Creating Richie directories...");

            if (!mBaseDir.mkdir()) {
                Log.warn("Could not create base directory!");
            }
        }
    }

    /**
     * A system property, when set, replaces the default root, so every endpoint built from this
     * method points at a different server.
     */
    private static String getBaseUrl() {
        final String testingBaseUrl = System.getProperty("TEST_RUNNER_SERVER_URL");
        if (testingBaseUrl != null) {
            return testingBaseUrl;
        }

        return BASE_URL_STRING;
    }

    private boolean isInternetConnectionAvailable() {
    	return AndroidVersionUtils.isInternetConnectionAvailable(mConnectivityManager);
    }

    private File getFormCacheFile() {
        return new File(mBaseDir, "formcache.json");
    }

    private static File getRichieAdsDataDir(File parentDirectory, String applicationIdentifier) {
        return new File(parentDirectory, "RichieAds-" + applicationIdentifier);
    }

    /**
     * Directory under the cache dir that reset deletes along with the current data directory.
     */
    private static File getLegacyRichieDataDir(Context context) {
        return new File(context.getCacheDir(), "RichieData");
    }

    
    /**
     * Deletes the data directory, the legacy cache directory and the analytics event database for
     * the identifier. A failed deletion is only logged. An exception, including one from an
     * unknown or unavailable storage option, is logged and skips the remaining steps.
     */
    public static void reset(Application application, StorageOption default_location, String applicationIdentifier) {
        Log.info("Deleting all Richie Ads content.");

        try {
            if (Helpers.deleteDirectory(baseDirForStorageOption(application, applicationIdentifier, default_location))) {
                Log.debug("Data dir deleted.");
            } else {
                Log.warn("Could not delete data dir.");
            }

            if (Helpers.deleteDirectory(getLegacyRichieDataDir(application))) {
                Log.debug("Legacy data dir deleted.");
            } else {
                Log.warn("Could not delete legacy data dir.");
            }

            AnalyticsEventDatabaseHelper.deleteDatabase(application, applicationIdentifier);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    private List<PersistentListener> getPersistentListenersCopy() {
        return new ArrayList<>(mPersistentListeners);
    }

    
    @Override
    public void addPersistentListener(PersistentListener persistentListener) {
        Assertions.assertMainThread();

        // Duplicates are allowed: a listener added twice is notified twice and needs two removals,
        // since remove drops only the first occurrence.
        mPersistentListeners.add(persistentListener);
    }

    
    @Override
    public void removePersistentListener(PersistentListener persistentListener) {
        Assertions.assertMainThread();

        // The contains check means that removing a listener that was never registered does nothing
        // and logs nothing.
        if (mPersistentListeners.contains(persistentListener)) {
            if (mPersistentListeners.remove(persistentListener)) {
                Log.debug("Persistent listener removed.");
            } else {
                Log.warn("Could not remove persistent listener.");
            }
        }
    }

    
    @Override
    public void addSlotListener(SlotListener slotListener) {
        Assertions.assertMainThread();

        // As with persistent listeners, duplicates are kept and each one is notified.
        mSlotListeners.add(slotListener);
    }

    
    @Override
    public void removeSlotListener(SlotListener slotListener) {
        Assertions.assertMainThread();

        if (mSlotListeners.contains(slotListener)) {
            if (mSlotListeners.remove(slotListener)) {
                Log.debug("Slot listener removed.");
            } else {
                Log.warn("Could not remove slot listener.");
            }
        }
    }

    
    private List<SlotListener> getSlotListenersCopy() {
        return new ArrayList<>(mSlotListeners);
    }

    /**
     * Builds the per-application ad-selector URL and three cache files versioned by
     * AD_SELECTOR_VERSION, then creates SlotAdManager. If the URL is invalid, it logs and returns
     * with mSlotAdManager still null.
     */
    private void startSlotAdManager() {
        // Example: with the default root and identifier "abc", the path
        // slots/v2/android/abc/adselector.js is appended to the root.
        String urlString = getBaseUrl() + "slots/v2/android/" + mApplicationIdentifier + "/adselector.js";
        URL downloadURL = URLDownload.getUrlFromString(urlString);

        if (downloadURL == null) {
            Log.error("Invalid URL.");
            return;
        }

		SlotAdFiles slotAdFiles = new SlotAdFiles(
                UiThreadExecutor.INSTANCE,
                mExecutor,
				new File(mBaseDir, "adselectorv" + AD_SELECTOR_VERSION + ".js"),
				new File(mBaseDir, "adselectoretag " + AD_SELECTOR_VERSION + ".txt"),
				new File(mBaseDir, "adselectorstatev" + AD_SELECTOR_VERSION + ".json"));

		// The selector script is downloaded into memory, not to a file.
		URLDownload urlDownload = mAppdataNetworking.getUrlDownloadFactory().downloadToMemory(downloadURL);
		SlotAdSelectorDownloader adSelectorDownloader = new SlotAdSelectorDownloader(mAppdataNetworking, urlDownload);

		// Ad packages go under an "ads" subdirectory. This manager fills the three interface
		// roles, and completion is reported back through SlotAdManagerListenerImpl.
		mSlotAdManager = new SlotAdManager(slotAdFiles, adSelectorDownloader, new File(mBaseDir, "ads"), this, this, this,
				mGlobalParametersStore, new SlotAdManagerListenerImpl());
    }

    private void initializeAdOperations() {
        Log.debug("Initializing ad states...");
        // completeInitialization is passed as the callback to run once AdStates has loaded from
        // the base directory.
        mAdStates.startManager(mBaseDir, this, this::completeInitialization);
    }

    /**
     * Order matters: mAdOperations is assigned before the volatile flag is set, so threads
     * released from waitForInit see a non-null value.
     */
    private void completeInitialization() {
        Log.debug("AdStates loading completed.");
        mAdOperations = new AdOperations(this, mAdStates, mAdPackagesDownloadQueue);
        mInitializationDone = true;
        Log.debug("Init completed");
    }

    public class SlotAdManagerListenerImpl implements SlotAdManager.Listener {
        @Override
        public void onAdSelectorInjected() {
        }

        @Override
        public void onAllAdsComplete() {
            // Posted to the main-thread handler rather than called directly, so SlotListeners run
            // on the main thread whatever thread calls this method.
            postAllAdsDownloaded();
        }
    }

    private void notifySlotListenersAllAdsDownloaded() {
        for (SlotListener slotListener : getSlotListenersCopy()) {
            slotListener.onAllAdsDownloaded();
        }
    }

    private void dispatchDownloadStarted(String identifier, File containerDir) {
        for (PersistentListener persistentListener : getPersistentListenersCopy()) {
            persistentListener.onDownloadStarted(identifier, containerDir);
        }
    }

    private void dispatchLoadFailed(String identifier, File containerDir) {
        for (PersistentListener persistentListener : getPersistentListenersCopy()) {
            persistentListener.onLoadFailed(identifier, containerDir);
        }
    }

    private void dispatchLoadStarted(String identifier, File containerDir) {
        for (PersistentListener persistentListener : getPersistentListenersCopy()) {
            persistentListener.onLoadStarted(identifier, containerDir);
        }
    }

    private void dispatchLoaded(String identifier, File containerDir) {
        for (PersistentListener persistentListener : getPersistentListenersCopy()) {
            persistentListener.onLoaded(identifier, containerDir);
        }
    }

    private void dispatchLocalCopyStarted(String identifier, File containerDir) {
        for (PersistentListener persistentListener : getPersistentListenersCopy()) {
            persistentListener.onLocalCopyStarted(identifier, containerDir);
        }
    }

    /**
     * A flight is normally obtained through nextFlightForSlot, which creates the slot manager, so
     * the assertion expects it to be set here.
     */
    private void dispatchAdNotDisplayed(SlotAdFlight slotAdFlight) {
        Assertions.assertTrue(mSlotAdManager != null);
        mSlotAdManager.onAdDidNotDisplay(slotAdFlight.getAd(), slotAdFlight.getSlotName());
    }

    private void dispatchAdDisplayed(SlotAdFlight slotAdFlight) {
        Assertions.assertTrue(mSlotAdManager != null);
        mSlotAdManager.onAdDidDisplay(slotAdFlight.getAd(), slotAdFlight.getSlotName());
    }

    
    /**
     * After waiting for initialization, reads from AdStates directly; AdOperations is not needed.
     */
    @Override
    public List<String> getAdIdentifiers(File containerDir) {
        waitForInit();
        return mAdStates.getAdIdentifiers(containerDir);
    }

    
    @Override
    public Ad getAd(String identifier, File containerDir) {
        waitForInit();

        // This guard recurs in each AdOperations-backed method: it logs and returns a neutral
        // value (null, false or nothing) instead of throwing.
        if (mAdOperations == null) {
            Log.error("There has been an internal error in initializing AdManager.");
            return null;
        }

        return mAdOperations.getAd(identifier, containerDir);
    }

    
    @Override
    public void deleteContainer(File containerDir) {
        waitForInit();

        if (mAdOperations == null) {
            Log.error("There has been an internal error in initializing AdManager.");
            return;
        }

        mAdOperations.deleteContainer(containerDir);
    }

    
    @Override
    public void deleteAd(String identifier, File containerDir) {
        waitForInit();

        if (mAdOperations == null) {
            Log.error("There has been an internal error in initializing AdManager.");
            return;
        }

        mAdOperations.deleteAd(identifier, containerDir);
    }

    
    /**
     * True only if the ad is known, its state is EXISTS, and its local index file is still on
     * disk; an EXISTS ad whose index file was deleted counts as not loaded.
     */
    @Override
    public boolean hasLoadedAd(String identifier, File containerDir) {
        waitForInit();

        final Ad ad = mAdStates.getAd(identifier, containerDir);

        return ad != null && ad.getState() ==  Ad.State.EXISTS && ad.getLocalIndex().exists();
    }

    
    @Override
    public boolean isLoadingAd(String identifier, File containerDir) {
        waitForInit();

        if (mAdOperations == null) {
            Log.error("There has been an internal error in initializing AdManager.");
            return false;
        }

        return mAdOperations.isLoadingAd(identifier, containerDir);
    }

    
    @Override
    public void loadAd(String identifier, URL downloadURL, long fileSize, File containerDir) {
        waitForInit();

        if (mAdOperations == null) {
            Log.error("There has been an internal error in initializing AdManager.");
            return;
        }

        mAdOperations.loadAd(identifier, downloadURL, fileSize, containerDir);
    }

    
    /**
     * Tries the slot names in iteration order and returns the first non-null flight. It returns
     * null when none has a flight or the collection is empty. Example: for ["top", "bottom"] where
     * only "bottom" has a flight, "top" yields null and the flight for "bottom" is returned.
     */
    @Override
    public SlotAdFlight nextFlightForSlots(Collection<String> slotNames) {
        Assertions.assertMainThread();

        if (mSlotAdManager == null) {
            Log.info("Call setUsesSlotAds() during initialization to initialize slot ads.");
            // setUsesSlotAds waits for initialization, so the first call here can block the main
            // thread until AdStates has finished loading.
            setUsesSlotAds();
        }

        for (String slotName : slotNames) {
            final SlotAdFlight slotAdFlight = mSlotAdManager.nextFlightForSlot(slotName);

            if (slotAdFlight != null) {
                return slotAdFlight;
            }
        }

        return null;
    }

    
    @Override
    public SlotAdFlight nextFlightForSlots(String... slotNames) {
        // The varargs form wraps the array in a list and keeps the same first-match order.
        return nextFlightForSlots(Arrays.asList(slotNames));
    }

    /**
     * Waits for initialization, then reads from the key-value store backed by the JSON file in the
     * base directory.
     */
    public String getGlobalPersistedParameter(String key) {
        waitForInit();

        return mGlobalParametersStore.get(key);
    }
    
    public void setGlobalPersistedParameter(String key, String value) {
        waitForInit();

        mGlobalParametersStore.set(key, value);
    }
    
    public void clearGlobalPersistedParameters() {
    	mGlobalParametersStore.clear();
    	
    }
    
    @Override
    public SlotAdFlight nextFlightForSlot(String slotName) {
    	Assertions.assertMainThread();
        
        if (mSlotAdManager == null) {
            Log.info("Call setUsesSlotAds() during initialization to initialize slot ads.");
            // Same lazy enabling as the multi-slot form; after it, the slot manager is expected to
            // be non-null.
            setUsesSlotAds();
        }
        
        return mSlotAdManager.nextFlightForSlot(slotName);
    }

	/**
	 * Skips all refreshing when there is no connection. Otherwise it refreshes MRAID content and,
	 * only when slot ads are enabled, slot ad content. It runs at startup when the app is in the
	 * foreground and on each return to the foreground.
	 */
	private void refresh() {
		if(!isInternetConnectionAvailable()){
			Log.debug("No Internet connection.");
			return;
		}

		mMraidManager.refresh();
		if(mSlotAdManager != null) {
			mSlotAdManager.refresh();
		}
	}

    private void postAllAdsDownloaded() {
        mMainThreadHandler.post(this::notifySlotListenersAllAdsDownloaded);
    }

    private File getMraidFile() {
        return mMraidFiles.getMraidFile();
    }

    /**
     * Marks the flight as used and attaches callbacks that report to SlotAdManager whether the
     * flight's ad was displayed in its slot.
     */
    @Override
    public void registerAdViewWithSlotAd(AdView adView, SlotAdFlight slotAdFlight) {
        slotAdFlight.setUsedInAdView();

        adView.addViewDidAppearCallback(() -> dispatchAdDisplayed(slotAdFlight));
        adView.addViewDidNotAppearCallback(() -> dispatchAdNotDisplayed(slotAdFlight));
    }

    /**
     * Resolves the flight to its ad's identifier and container directory and delegates to the
     * overload below.
     */
    public static Bitmap getPlaceholderImage(SlotAdFlight slotAdFlight, boolean withAlpha) {
        return getPlaceholderImage(slotAdFlight.getAd().getIdentifier(), slotAdFlight.getAd().getContainerDir(), withAlpha);
    }

    public static Bitmap getPlaceholderImage(String ad_identifier, File container_dir, boolean alphaLayers) {
        return PlaceholderImages.getPlaceholderImage(ad_identifier, container_dir, alphaLayers);
    }

    public static Rect getRectForDrawingPlaceholderImage(Bitmap bitmap, Rect totalSize) {
        return PlaceholderImages.getRectForDrawingPlaceholderImage(bitmap, totalSize);
    }

    /**
     * Copies the shared MRAID script into the ad's own folder as mraid.js. It returns false when
     * the shared script is not on disk yet or the copy fails. Example: ad "a1" in container C gets
     * C/a1/mraid.js.
     */
    @Override
    public boolean copyMraid(String adIdentifier, File containerDir) {
        Log.debug("Copying MRAID...");

        File mraidSource = getMraidFile();
        File mraidDestination = new File(containerDir, adIdentifier + File.separator + "mraid.js");

        if (!mraidSource.exists()) {
            Log.warn("Could not find MRAID from " + mraidSource.getPath());
            return false;
        } else if (!Helpers.copyFile(mraidSource, mraidDestination)) {
            Log.warn("Could not copy MRAID to " + mraidDestination.getPath());
            return false;
        }

        return true;
    }

    @Override
    public Executor getExecutor() {
        return mExecutor;
    }

    @Override
    public RichieMraidEventProcessor getEventProcessor() {
        return mEventProcessor;
    }

	@Override
	public void addErrorAnalyticsEvent(JSONArray name, JSONObject params) {
		addAnalyticsEvent("error", name, params);
	}

	public void addUsageAnalyticsEvent(JSONArray name, JSONObject parameters) {
		addAnalyticsEvent("usage", name, parameters);
	}

	/**
	 * Builds an event whose name path starts with the type, followed by the given name elements.
	 * Example: type "error" with name ["load", "timeout"] gives the name ["error", "load",
	 * "timeout"] together with the parameters. A JSON failure is logged and reported, and the
	 * event is dropped.
	 */
	public void addAnalyticsEvent(String type, JSONArray name, JSONObject parameters) {
		Assertions.assertMainThread();
		waitForInit();

		// An empty name is rejected so that every event has at least one element after its type.
		if (name.length() == 0) {
			throw new IllegalArgumentException("Name path cannot be null or empty");
		}

		Event event;
        try {
            JSONObject eventAsJson = new JSONObject();
            JSONArray namePath = new JSONArray().put(type);
            for (int i = 0; i < name.length(); i++) {
                namePath.put(name.get(i));
            }

            eventAsJson.put("name", namePath);
            eventAsJson.put("parameters", parameters);
            // The timestamp is taken now, when the event is created, not when it is uploaded.
            event = Event.createEventWithCurrentTimestamp(eventAsJson);
        } catch (JSONException e) {
			Log.error("Cannot create event", e);
			RichieErrorReporting.INSTANCE.sendErrorReport(e);
			return;
		}
		mAnalyticsUploader.addAnalyticsEvent(event);
	}

	
	/**
	 * Stops the analytics uploader and then deletes the whole base directory, ignoring the
	 * deletion result.
	 */
	public void invalidate(){
	   mAnalyticsUploader.invalidate();
	   Helpers.deleteDirectory(mBaseDir);
	}

	
	/**
	 * The token is delivered through the listener rather than returned.
	 */
	public void getUserToken(IAnalyticsUserTokenDownloader.TokenListener listener){
		waitForInit();
		mAnalyticsUploader.getUserToken(listener);
	}
    
	
    /**
     * Polls the flag every 100 ms until completeInitialization sets it. An interrupt is logged and
     * polling continues, and there is no timeout.
     */
    private void waitForInit() {
        while (!mInitializationDone) {
            try {
                Thread.sleep(100);
                Log.debug("Waiting for init to complete");
            } catch (InterruptedException e) {
                Log.error(e.toString());
            }
        }
    }

    public AppdataNetworking getAppdataNetworking() {
        return mAppdataNetworking;
    }

    public String getApplicationIdentifier() {
        return mApplicationIdentifier;
    }

    public IUrlDownloadQueue getNativeRequestQueue() {
        return mNativeRequestQueue;
    }

    /**
     * Pauses uploads when the app goes to the background; when it comes back to the foreground,
     * refreshes content and resumes uploads.
     */
    public class ApplicationLifecycleListener implements ApplicationLifecycle.Callbacks {
        @Override
        public void onAppToBackground() {
            Log.debug("");
            mAnalyticsUploader.pause();
        }

        @Override
        public void onAppToForeground() {
            Log.debug("");
            refresh();
            mAnalyticsUploader.resume();
        }
    }

    /**
     * Each post* method can be called from any thread. Dispatch happens later on the main thread
     * over a copy of the listener list taken at dispatch time, not at post time.
     */
    public void postOnDownloadStarted(final String identifier, final File containerDir) {
        mMainThreadHandler.post(() -> dispatchDownloadStarted(identifier, containerDir));
    }

    public void postOnLoadStarted(final String identifier, final File containerDir) {
        mMainThreadHandler.post(() -> dispatchLoadStarted(identifier, containerDir));
    }

    public void postOnLoadFailed(final String identifier, final File containerDir) {
        mMainThreadHandler.post(() -> dispatchLoadFailed(identifier, containerDir));
    }

    public void postOnLoaded(final String identifier, final File containerDir) {
        mMainThreadHandler.post(() -> dispatchLoaded(identifier, containerDir));
    }

    public void postOnLocalCopyStarted(final String identifier, final File containerDir) {
        mMainThreadHandler.post(() -> dispatchLocalCopyStarted(identifier, containerDir));
    }

    /**
     * The byte counts are captured in the lambda and handed to each listener unchanged.
     */
    public void postOnDownloadProgress(String identifier, File containerDir, long bytesWritten, long totalBytes) {
        mMainThreadHandler.post(() -> {
            for (PersistentListener listener : getPersistentListenersCopy()) {
                listener.onDownloadProgress(identifier, containerDir, bytesWritten, totalBytes);
            }
        });
    }

    @Override
    public boolean isDownloadingSlotAds() {
        // && binds tighter than ||, so the result is true when the flag is set, or when the slot
        // manager exists and reports that it is downloading.
        return mTesting_isDownloadingSlotAds || mSlotAdManager != null && mSlotAdManager.isDownloadingAds();
    }

    
    /**
     * Waits for initialization, then creates the slot manager. A second call only logs a warning,
     * so calling it again is harmless.
     */
    public void setUsesSlotAds() {
        Assertions.assertMainThread();
        waitForInit();

        if (mSlotAdManager != null) {
            Log.warn("Slot ads have already been enabled.");
            return;
        }

        startSlotAdManager();
    }
}
