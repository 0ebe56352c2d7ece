package media.decoder;

import codec.DecodeLoop;

public final class DecoderThread extends Thread {

  public final DecodeLoop decoder;

  public DecoderThread(DecodeLoop decoder) {
    super("ExoPlayer:SimpleDecoder");
    this.decoder = decoder;
  }

  @Override
  public final void run() {
    DecodeLoop decoder_ = decoder;
    decoder_.getClass();
    // Loops until decodeStep returns false; an interrupt is rethrown unchecked and ends the
    // thread.
    try {
      while (decoder_.decodeStep()) {
      }
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

}
