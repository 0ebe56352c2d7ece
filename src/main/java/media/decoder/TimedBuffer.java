package media.decoder;

/** Base class for buffers that contain timed data. */
public abstract class TimedBuffer extends DecoderBuffer {
  public long timeUs;

  @Override
  public void clear() {
    this.flags = 0;
    // Clearing resets both flags and the timestamp, so a reused buffer carries no stale time.
    this.timeUs = 0;
  }

  public abstract void releaseOutput();
}
