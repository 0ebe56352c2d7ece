/*
 * Keeps the local MRAID script up to date. On construction and on each refresh(), a background
 * task removes stale files and reads the local file's modification time; the download is then
 * queued with If-Modified-Since when a local copy exists. Only a full or partial success response
 * is written back to disk, again on the executor.
 */
package fi.selbenix.ads;

import kotlin.Unit;

import fi.selbenix.common.Log;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.common.urldownload.URLDownload;
import fi.selbenix.common.utils.LegacyAsyncTask;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;

// MRAID is the Mobile Rich Media Ad Interface. This downloads the MRAID JavaScript file and
// manages a local copy of it.
class MraidManager {
    /**
     * An HTTP-date pattern in US locale, with its time zone set to UTC in the constructor, which
     * is the form If-Modified-Since expects.
     */
    private final SimpleDateFormat mHttpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    private final Executor mExecutor;
    private final IUrlDownloadQueue mDownloadQueue;
    private final MraidFiles mMraidFiles;
    /**
     * Built once and re-queued on every refresh; it is null if the URL was invalid, and
     * startMraidDownload then does nothing.
     */
    private final URLDownload mMraidDownload;

    public MraidManager(final String proxyURL, final String regionCode, final File baseDirectory,
                        final Executor executor, final IUrlDownloadQueue downloadQueue,
                        final MraidFiles mraidFiles) {

        mExecutor = executor;
        mDownloadQueue = downloadQueue;
        // The parts are joined with no separator added, so proxyURL must end with a slash for the
        // path to be valid.
        mMraidDownload = configureMraidDownload(proxyURL + "android/mraid/" + regionCode + ".mraid.js");

        mMraidFiles = mraidFiles;

        mHttpDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Runs after mMraidFiles is assigned, because the background task uses it.
        checkLocalMraidAndStartDownload();
    }

    public void refresh() {
        checkLocalMraidAndStartDownload();
    }

    private void checkLocalMraidAndStartDownload() {
        LegacyAsyncTask.asyncTask(() -> {
            mMraidFiles.removeOldMraidFiles();

            // Get last modified date if we have a local file
            File localMraidFile = mMraidFiles.getMraidFile();
            if (!localMraidFile.exists()) {
                Log.warn("MRAID file not found from " + localMraidFile.getPath());
                return null;
            }

            // This date becomes the If-Modified-Since value; a missing file returns null, so the
            // whole script is fetched.
            return new Date(localMraidFile.lastModified());
        }, this::startMraidDownload, mExecutor);
    }

    private URLDownload configureMraidDownload(String url) {
        URL u = URLDownload.getUrlFromString(url);
        if (u == null) {
            Log.error("Invalid URL.");
            return null;
        }
        final URLDownload mraidDownload = mDownloadQueue.getUrlDownloadFactory().downloadToMemory(u);
        mraidDownload.setCanTryResume(false);

        mraidDownload.setListener(new URLDownload.Listener() {
            @Override
            public void onCompletion(URLDownload download, boolean succeeded, Exception error) {
                // Only 200 and 206 write the file; a 304 Not Modified or any error leaves the
                // local copy unchanged.
                if (succeeded && (download.getHttpStatusCode() == 200 || download.getHttpStatusCode() == 206)) {
                    mraidDownloaded(download.getResponseAsUTF8String());
                }
            }
        });

        return mraidDownload;
    }

    private Unit startMraidDownload(Date lastModified) {
        Log.debug("Starting MRAID download...");
        if (mMraidDownload == null) {
            return null;
        }
        if (lastModified != null) {
            String lastModifiedStr = mHttpDateFormat.format(lastModified);
            mMraidDownload.setRequestHeader("If-Modified-Since", lastModifiedStr);
        }
        mDownloadQueue.queueDownload(mMraidDownload);
        return null;
    }

    private void mraidDownloaded(String mraid) {
        Log.debug("");

        // An empty body would leave a blank script file, so it is rejected.
        if (mraid == null || mraid.length() == 0) {
            Log.error("Invalid MRAID value.");
            return;
        }
        // The disk write runs on the executor, not in the download callback.
        LegacyAsyncTask.voidAsyncTask(() -> saveMraidContent(mraid), mExecutor);
    }

    private Unit saveMraidContent(String mraid) {
        mMraidFiles.saveMraid(mraid);
        return null;
    }
}
