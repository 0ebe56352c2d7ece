package media.decoder;

import buffers.InputBuffer;

/**
 * A decoder that takes input buffers and produces output buffers.
 *
 * @param <I> The type of input buffer.
 * @param <O> The type of output buffer.
 */
public interface Decoder<I, O> {

  /** Dequeues the next input buffer. */
  I dequeueInputBuffer();

  /**
   * Queues an input buffer to the decoder.
   *
   * @param inputBuffer The input buffer to be queued.
   */
  void queueInputBuffer(InputBuffer inputBuffer);

  /** Dequeues the next output buffer. */
  O dequeueOutputBuffer();

  /** Flushes the decoder. */
  void flush();

  /** Releases the decoder. */
  void release();
}
