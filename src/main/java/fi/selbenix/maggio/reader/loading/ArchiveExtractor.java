/*
 * Extracts an archive into a directory while keeping a JSON state file there, so that a later run
 * can resume or skip work. startExtracting first loads the saved state and replays the recorded
 * paths to the listener. If the state is marked finished, it reports success without building a
 * pipeline; otherwise it starts a PipelineProcessor over the source file. The pipeline's extractor
 * callbacks record each new path and save the state after each one. The callbacks also decide
 * whether an already recorded file must be extracted again, and turn completion or a stage error
 * into success or failure. All listener notifications are posted through one handler, and each is
 * dropped once cancel() has set the volatile cancelled flag.
 */
package fi.selbenix.maggio.reader.loading;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.Log;
import fi.selbenix.common.extraction.Extractor;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.maggio.reader.loading.pipeline.FileStatus;
import fi.selbenix.maggio.reader.loading.pipeline.PipelineProcessor;
import fi.selbenix.maggio.reader.util.IOUtils;

import android.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveExtractor {

    static private String KEY_EXTRACTED_PATHS = "extracted_paths";
    static private String KEY_FINISHED = "finished";

    /**
     * Shared with the pipeline as its source file status; totalFileSize is set through
     * setSourceFileSize, and the object's monitor is notified when more source bytes become
     * readable.
     */
    private final FileStatus mInputFileStatus = new FileStatus();

    private Listener mListener;

    private File mExtractionDirectory;

    private PipelineProcessor mArchiveProcessor;

    // Extraction result:
    private boolean mFinished;
    /**
     * Relative paths recorded as extracted, kept without duplicates by onExtractedFile and written
     * to the state file in this order.
     */
    private ArrayList<String> mExtractedFiles;

    /**
     * Handler obtained at construction; every listener callback is posted through it, so the
     * listener runs on that handler's thread rather than on the extraction thread.
     */
    private Handler mCallbackHandler;

    /**
     * Volatile because cancel() writes it from the caller's thread while extractor callbacks and
     * posted runnables read it on other threads.
     */
    private volatile boolean mCancelled;

    public ArchiveExtractor() {
        mExtractedFiles = new ArrayList<>();
        mCallbackHandler = AndroidVersionUtils.currentLooperHandler();
    }

    /*
     * Receives progress from the archive extractor and records each extracted file.
     */
    private Extractor.Listener mExtractorListener = new Extractor.Listener() {

        @Override
        public void onExtractedFile(final String relativeFilePath) {
            Log.debug("onExtractedFile: " + relativeFilePath);
            // A path that is already recorded, for example one extracted again after a size
            // mismatch, is not added, saved or announced a second time.
            if (mExtractedFiles.contains(relativeFilePath)) {
                return;
            }
            mExtractedFiles.add(relativeFilePath);

            saveExtractionState();

            notifyListenerExtractedFile(relativeFilePath);
        }

        @Override
        public boolean shouldExtractFile(String relativeFilePath, long previousFileSize) {
            // Skips only a recorded file whose on-disk length equals the archive size: recorded
            // "a.jpg" with 500 bytes on disk and previousFileSize 500 returns false. With 480
            // bytes on disk it returns true, and if the file is absent this is logged and it also
            // returns true.
            if(mExtractedFiles.contains(relativeFilePath)) {
                // Already extracted the file; extract again only if it is missing or its size differs.
                File file = new File(mExtractionDirectory, relativeFilePath);
                if(file.exists()) {
                    if(file.length() != previousFileSize) {
                        Log.warn("File '" + relativeFilePath + "' is on disk but sizes don't match: on disk :" + file.length() + ", in archive " + previousFileSize + ".");
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    Log.error("File '" + relativeFilePath + "' is in mExtractedFiles but can't be found on disk.");
                }
            }

            return true;
        }

        @Override
        public void onComplete(Extractor extractor, boolean success) {
            Log.debug("extraction completed, success: " + success);
            // After cancel() neither success nor failure is reported, and the state is not marked
            // finished.
            if(mCancelled) {
                return;
            }

            // extractionSucceeded asserts it is off the main thread, so this callback is expected
            // on a worker thread.
            if(success) {
                extractionSucceeded();
            }
            else {
                Log.error("Extraction failed");
                failedWithError(null);
            }
        }

    };

    private PipelineProcessor.AbstractPipe.OnPipeCallbacks mStageListener = new PipelineProcessor.AbstractPipe.OnPipeCallbacksSupport() {

        @Override
        public void onPipeError(PipelineProcessor.AbstractPipe pipe, PipelineProcessor.AbstractPipe.Result result) {
            Log.error("archive pipeline stage has failed"
                            + ", stage: " + pipe
                            + ", result: " + result.exception);
            // The pipe's exception is wrapped so the listener always gets a fresh Exception, whose
            // cause is the stage's exception.
            failedWithError(new Exception(result.exception));
        }

    };

    public void cancel() {
        Log.debug("canceling archive extraction");

        mCancelled = true;

        // Stops a running pipeline; notifications already posted are suppressed by their own
        // cancelled check when they run.
        if (mArchiveProcessor != null) {
            mArchiveProcessor.shutdown(true);
        }
    }

    /**
     * Wakes any thread waiting on the shared FileStatus monitor, which the pipeline was given, so
     * it can re-check for newly written source bytes.
     */
    public void noteBytesAreReadableFromSourceFile() {
        synchronized (mInputFileStatus) {
            mInputFileStatus.notifyAll();
        }
    }

    public void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    public void setSourceFileSize(long sourceFileSize) {
        // Rejects zero and negative sizes. A size may be set again only to the same value: after
        // 1000, calling it with 1000 passes and calling it with 2000 throws.
        if (sourceFileSize <= 0) {
            throw new IllegalArgumentException("File size must be positive");
        }
        long previousSourceFileSize = mInputFileStatus.totalFileSize;
        if (previousSourceFileSize > 0 && previousSourceFileSize != sourceFileSize) {
            throw new IllegalStateException("Source file size cannot be changed after being set");
        }
        mInputFileStatus.totalFileSize = sourceFileSize;
    }

    public void startExtracting(File sourceFile,
                               File extractionDirectory,
                               DataProcessor dataProcessor) {
        Log.debug(String.format(Locale.US,
                "startExtractingFile: sourceFile: %s, extractionDirectory: %s, bytes on disk: %d, download size: %d",
                sourceFile,
                extractionDirectory,
                sourceFile.length(),
                mInputFileStatus.totalFileSize
                ));

        // Must be set before loadExtractionState, because the state file path is built from this
        // directory.
        mExtractionDirectory = extractionDirectory;

        loadExtractionState();

        // Replays files recorded by an earlier run so the listener sees them before any new
        // extraction events.
        for (String extractedFile : mExtractedFiles) {
            notifyListenerExtractedFile(extractedFile);
        }

        if (mFinished) {
            // extraction is completed/verified, use existing extraction data.
            Log.debug("extraction fully completed from previous extraction");

            notifyListenerSucceeded();
        } else {
            // start extraction
            try {
                // The expected length comes from setSourceFileSize, so that should be called
                // before this; a reader waiting for data gives up after 60000 ms.
                mArchiveProcessor = new PipelineProcessor.PipelineBuilder()
                        .withDataProcessor(dataProcessor)
                        .withOutputDirectory(extractionDirectory)
                        .withSourceFile(sourceFile)
                        .withSourceFileStatus(mInputFileStatus)
                        .withSourceFileExpectedLength(mInputFileStatus.totalFileSize)
                        .withSourceFileMaxDataWaitMillis(60000L)
                        .withExtractListener(mExtractorListener)
                        .withPipeListener(mStageListener)
                        .execute();
            }
            catch (Exception exception) {
                Log.error("unexpected error while starting archive pipeline", exception);
                failedWithError(new Exception(exception));
                return;
            }
        }
    }

    @WorkerThread
    private void extractionSucceeded() {
        Assertions.assertNotMainThread();
        // Set before saving so the state file records completion and the next startExtracting
        // reports success without a pipeline.
        mFinished = true;
        saveExtractionState();
        notifyListenerSucceeded();
    }

    private void failedWithError(Exception e) {
        // The pipeline is shut down even after cancellation, but only a run that was not cancelled
        // clears the list and notifies.
        if (mArchiveProcessor != null) {
            mArchiveProcessor.shutdown(true);
        }

        if(mCancelled) {
            return;
        }

        // Only the in-memory list is cleared; the state file keeps its last saved contents until
        // the next save.
        mExtractedFiles.clear();
        notifyListenerExtractionFailed(e);
    }

    private void notifyListenerExtractedFile(@NonNull final String relativeFilePath) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a cancel between post
                // and delivery still silences it.
                if (mCancelled) {
                    return;
                }
                mListener.onExtractedFile(ArchiveExtractor.this, relativeFilePath);
            }
        });
    }

    private void notifyListenerExtractionFailed(final Exception e) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                mListener.onExtractionFailed(ArchiveExtractor.this, e);
            }
        });
    }

    private void notifyListenerSucceeded() {
        // Checked both before posting and when run, so nothing is queued if cancel() came first.
        if(mCancelled) {
            return;
        }
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                Log.debug("Extraction complete");
                mListener.onExtractionSucceeded(ArchiveExtractor.this);
            }
        });
    }

    @WorkerThread
    private void saveExtractionState() {
        Assertions.assertNotMainThread();

        String jsonState;
        try {
            // State shape: {"finished": boolean, "extracted_paths": [relative paths]}, the same
            // keys loadExtractionState reads.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_FINISHED, mFinished);
            JSONArray paths = new JSONArray();
            for (String str : mExtractedFiles) {
                paths.put(str);
            }
            jsonObject.put(KEY_EXTRACTED_PATHS, paths);
            jsonState = jsonObject.toString();
        } catch (JSONException e) {
            Log.error("Failed creating extraction state JSON", e);
            return;
        }

        String path = extractionStateFilePath();
        // AtomicFile writes to a temporary file and commits it on finishWrite, so a crash
        // mid-write leaves the previous state file readable; on failure the partial write is
        // abandoned.
        AtomicFile atomicFile = new AtomicFile(new File(path));
        FileOutputStream out = null;
        try {
            out = atomicFile.startWrite();
            out.write(jsonState.getBytes());
            atomicFile.finishWrite(out);
        } catch (IOException e) {
            Log.error("Failed saving extraction state to disk", e);
            IOUtils.failSilently(atomicFile, out);
        }
    }

    private void loadExtractionState() {
        String path = extractionStateFilePath();

        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // Reads the whole file in one buffer sized from available(). Any error is logged and
            // the state stays as loaded so far; for example, mFinished may already be set when the
            // path array is missing.
            byte[] chars = new byte[in.available()];
            in.read(chars);
            in.close();
            String jsonState = new String(chars);
            JSONObject jsonObject = new JSONObject(jsonState);
            Log.debug("loaded existing extraction state from path: " + path);
            mFinished = jsonObject.getBoolean(KEY_FINISHED);

            JSONArray jsonArray = jsonObject.getJSONArray(KEY_EXTRACTED_PATHS);
            for (int i = 0; i < jsonArray.length(); i++) {
                mExtractedFiles.add(jsonArray.getString(i));
            }
        } catch (FileNotFoundException e) {
            // No state file means a fresh extraction: mFinished and the path list keep their
            // current values.
            Log.debug("file not found: " + path);
        } catch (IOException e) {
            Log.error("Failed reading extraction state file", e);
        } catch (JSONException e) {
            Log.error("Failed parsing extraction state JSON", e);
        } finally {
            IOUtils.closeSilently(in);
        }
    }

    private String extractionStateFilePath() {
        // Gives "<extractionDirectory>/_ExtractionState.json", stored among the extracted files.
        return mExtractionDirectory
                + File.separator
                + "_ExtractionState.json";
    }

    /**
     * Receives per-file, failure and success events, each delivered through the extractor's
     * callback handler. onExtractionFailed may get a null exception when the extractor reports
     * failure without a cause.
     */
    public interface Listener {

        void onExtractedFile(ArchiveExtractor extractor, String relativeFilePath);

        void onExtractionFailed(ArchiveExtractor extractor, Exception e);

        void onExtractionSucceeded(ArchiveExtractor extractor);

    }

}
