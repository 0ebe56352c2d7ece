/*
 * Unpacks an input stream with a given Extractor into a file receiver as one pipeline stage,
 * closing the stream whatever the outcome.
 */
package fi.selbenix.maggio.reader.loading.pipeline;

import fi.selbenix.common.extraction.Extractor;

import java.io.InputStream;

import util.IoUtils;

class ArchiveExtractStage extends PipelineProcessor.AbstractPipe {
    private InputStream mInputStream;
    private Extractor.FileReceiver mOutputFileReceiver;
    private Extractor mExtractor;

    public ArchiveExtractStage(Extractor extractor, InputStream inputStream,
                               Extractor.FileReceiver outputFileReceiver) {
        mExtractor = extractor;
        mInputStream = inputStream;
        mOutputFileReceiver = outputFileReceiver;
    }

    @Override
    public Result process() throws Exception {
        // Success is returned only when extract returns normally; a thrown exception propagates
        // and AbstractPipe.call turns it into a failure Result.
        try {
            mExtractor.extract(mInputStream, mOutputFileReceiver);
            return Result.success();
        } finally {
            // Runs on failure too, so the stream is released even when extraction throws.
            IoUtils.closeQuietly(mInputStream);
        }
    }
}
