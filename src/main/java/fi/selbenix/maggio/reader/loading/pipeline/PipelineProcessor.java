/*
 * Runs archive loading as concurrent stages connected by an in-process NIO pipe. PipelineBuilder
 * validates its settings, opens the pipe, and returns a read stage given the source file stream,
 * the pipe's sink and the data processor, plus an extract stage that reads the pipe's source and
 * unpacks into a directory or file receiver. execute gives each stage its own thread in a fixed
 * pool and closes the pool to new work at once, so the stages run on their own. Each stage reports
 * its outcome through the shared pipe listener rather than through the discarded futures; shutdown
 * can interrupt them.
 */
package fi.selbenix.maggio.reader.loading.pipeline;

import android.os.SystemClock;

import fi.selbenix.common.Log;
import fi.selbenix.common.extraction.Extractor;
import fi.selbenix.common.extraction.Untar;
import fi.selbenix.maggio.reader.loading.DataProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PipelineProcessor {
    private ExecutorService mExecutorService;

    private PipelineProcessor(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    /**
     * One thread per stage is needed because the stages exchange data through a blocking pipe, so
     * running them in turn on fewer threads could stall the writer once the pipe fills; zero pipes
     * makes newFixedThreadPool throw IllegalArgumentException.
     */
    public static PipelineProcessor execute(AbstractPipe... pipes) throws InterruptedException, ExecutionException, IOException {
        Log.debug("starting pipeline");
        ExecutorService executorService = Executors.newFixedThreadPool(pipes.length);
        PipelineProcessor pipelineProcessor = new PipelineProcessor(executorService);
        for (AbstractPipe pipe : pipes) {
            executorService.submit(pipe);
        }
        // Only refuses new submissions; stages already submitted keep running, and the returned
        // processor can still force them to stop.
        executorService.shutdown();
        Log.debug("pipeline started");
        return pipelineProcessor;
    }

    /**
     * Subclasses supply process; call wraps it with timing, exception capture and listener
     * dispatch.
     */
    public static abstract class AbstractPipe implements Callable<AbstractPipe.Result> {
        /**
         * 16 KiB.
         */
        public static final int DEFAULT_BUFFER_SIZE = 16 * 1024;

        public static class Result {
            public final boolean success;
            public final Exception exception;

            public static Result failure(Exception exception) {
                return new Result(false, exception);
            }

            public static Result failure(String error) {
                return new Result(false, new IllegalStateException(error));
            }

            public static Result success() {
                return new Result(true, null);
            }

            private Result(boolean success, Exception exception) {
                this.success = success;
                this.exception = exception;
            }
        }

        public interface OnPipeCallbacks {
            void onPipeSuccess(AbstractPipe pipe, Result result);
            void onPipeError(AbstractPipe pipe, Result result);
        }

        public static class OnPipeCallbacksSupport implements OnPipeCallbacks {
            @Override public void onPipeSuccess(AbstractPipe pipe, Result result) { }
            @Override public void onPipeError(AbstractPipe pipe, Result result) { }
        }

        /**
         * Package-private and assigned by PipelineBuilder; call uses it without a null check, so a
         * stage run outside the builder needs it set first.
         */
        OnPipeCallbacks pipeListener;

        /**
         * Final so subclasses cannot skip listener notification; exceptions from process become a
         * failure Result, so call itself throws only if a listener callback does.
         */
        @Override
        public final Result call() throws Exception {
            Result result;

            try {
                long startTime = SystemClock.uptimeMillis();
                result = process();
                // The timing line is logged only when process returns normally.
                Log.debug("pipe phase %s completed in %f s", this.getClass().getSimpleName(), (SystemClock.uptimeMillis() - startTime) / 1000f);
            } catch (Exception e) {
                Log.warn("exception during pipe process() phase, pipe: " + getClass().getName(), e);
                result = Result.failure(e);
            }

            if (result.success) {
                pipeListener.onPipeSuccess(this, result);
            } else {
                pipeListener.onPipeError(this, result);
            }
            return result;
        }

        public abstract Result process() throws Exception;
    }

    public static class PipelineBuilder {
        private AbstractPipe.OnPipeCallbacks mPipeListener;
        private DataProcessor mDataProcessor;
        private Extractor.Listener mExtractListener;
        private File mSourceFile;
        private File mOutputDirectory;
        private Extractor.FileReceiver mOutputFileReceiver;
        private long mSourceFileExpectedLength;
        private FileStatus mSourceFileStatus;
        private long mMaxDataWaitMillis;

        /**
         * Requires a data processor, a source file, an extract listener and exactly one of output
         * directory or file receiver; a missing pipe listener becomes a no-op one.
         */
        private void validateAndInit() {
            if (mDataProcessor == null) {
                throw new IllegalStateException("dataProcessor must be non null");
            }

            if (mSourceFile == null) {
                throw new IllegalStateException("sourceFile must be non null");
            }

            if (mExtractListener == null) {
                throw new IllegalStateException("extractListener must be non null");
            }

            if (mPipeListener == null) {
                Log.warn("no pipe listener attached, using no-op listener");
                mPipeListener = new AbstractPipe.OnPipeCallbacksSupport();
            }

            if (mOutputDirectory != null && mOutputFileReceiver != null) {
                throw new IllegalStateException("Both output directory and file receiver cannot be set");
            } else if (mOutputDirectory != null) {
                if (!mOutputDirectory.exists()) {
                    if (!mOutputDirectory.mkdirs()) {
                        throw new IllegalStateException(
                                "unable to create output directory: " + mOutputDirectory);
                    }

                    // The permission check runs only on a directory just created; an existing
                    // directory is accepted as it is.
                    if (!mOutputDirectory.canWrite() || !mOutputDirectory.canRead()) {
                        throw new IllegalStateException(
                                "no read/write permission to output directory: " + mOutputDirectory);
                    }
                }
            } else if (mOutputFileReceiver == null) {
                throw new IllegalStateException("Either output directory or file receiver must be set");
            }

            // Only a warning; building continues with neither a positive length nor a status.
            if (mSourceFileExpectedLength <= 0 && mSourceFileStatus == null) {
                Log.warn("unknown source file length and no file status, file must be locally present");
            }

            Log.debug("creating pipeline from sourceFile: %s, sourceFileExpectedLength: %d, outputDirectory: %s",
                    mSourceFile, mSourceFileExpectedLength, mOutputDirectory);
        }

        public AbstractPipe[] build() throws IOException {
            validateAndInit();
            // Both pipe ends exist before the source file is opened, so a failed open must close
            // them before rethrowing.
            Pipe pipe = Pipe.open();
            Pipe.SinkChannel sinkChannel = pipe.sink();
            Pipe.SourceChannel sourceChannel = pipe.source();

            FileInputStream sourceStream;
            try {
                sourceStream = new FileInputStream(mSourceFile);
            } catch (IOException e) {
                sinkChannel.close();
                sourceChannel.close();
                throw e;
            }

            // source read stage
            ArchiveReadStage readStage = new ArchiveReadStage(
                    sourceStream,
                    Channels.newOutputStream(sinkChannel),
                    mDataProcessor);
            // Passed straight through; settings never given stay at zero or null.
            readStage.setExpectedLength(mSourceFileExpectedLength);
            readStage.setFileStatus(mSourceFileStatus);
            readStage.setMaxDataWaitMillis(mMaxDataWaitMillis);
            readStage.pipeListener = mPipeListener;

            // extract stage
            Extractor.FileReceiver outputFileReceiver = mOutputFileReceiver != null ? mOutputFileReceiver : new Extractor.FileSystemFileReceiver(mOutputDirectory);
            Extractor extractor = new Untar();
            extractor.setListener(mExtractListener);
            AbstractPipe extractStage = new ArchiveExtractStage(extractor,
                    Channels.newInputStream(sourceChannel),
                    outputFileReceiver);
            // Both stages share one listener, so it receives callbacks from two threads.
            extractStage.pipeListener = mPipeListener;

            // execute sizes its pool from this array, giving two threads.
            return new AbstractPipe[]{readStage, extractStage};
        }

        /**
         * Builds and launches in one step; validation or file-open errors propagate before any
         * thread starts.
         */
        public PipelineProcessor execute() throws IOException, ExecutionException, InterruptedException {
            return PipelineProcessor.execute(build());
        }

        public PipelineBuilder withDataProcessor(DataProcessor dataProcessor) {
            mDataProcessor = dataProcessor;
            return this;
        }

        public PipelineBuilder withExtractListener(Extractor.Listener extractListener) {
            mExtractListener = extractListener;
            return this;
        }

        public PipelineBuilder withOutputDirectory(File outputDirectory) {
            mOutputDirectory = outputDirectory;
            return this;
        }

        public PipelineBuilder withOutputFileReceiver(Extractor.FileReceiver outputFileReceiver) {
            mOutputFileReceiver = outputFileReceiver;
            return this;
        }

        public PipelineBuilder withPipeListener(AbstractPipe.OnPipeCallbacks pipeListener) {
            mPipeListener = pipeListener;
            return this;
        }

        public PipelineBuilder withSourceFile(File sourceFile) {
            mSourceFile = sourceFile;
            return this;
        }

        public PipelineBuilder withSourceFileExpectedLength(long expectedLength) {
            mSourceFileExpectedLength = expectedLength;
            return this;
        }

        public PipelineBuilder withSourceFileStatus(FileStatus sourceFileStatus) {
            mSourceFileStatus = sourceFileStatus;
            return this;
        }

        public PipelineBuilder withSourceFileMaxDataWaitMillis(long maxDataWaitMillis) {
            mMaxDataWaitMillis = maxDataWaitMillis;
            return this;
        }
    }

    /**
     * force interrupts running stages and waits up to 2 seconds for them; otherwise new
     * submissions are refused, which execute has already done.
     */
    public void shutdown(boolean force) {
        Log.debug("shutting down pipeline executor, force: %s", force);
        if (force) {
            mExecutorService.shutdownNow();
            try {
                if (!mExecutorService.awaitTermination(2, TimeUnit.SECONDS)) {
                    Log.warn("some pipeline tasks failed to terminate in given time");
                }
            } catch (InterruptedException e) {
                // Stop waiting and keep the interrupt status for the caller.
                Thread.currentThread().interrupt();
            }
        } else {
            mExecutorService.shutdown();
        }
    }
}
