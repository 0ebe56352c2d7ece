package media.decoder;

/** Thrown when a media decoder error occurs. */
public final class DecoderException extends IllegalStateException {

  /**
   * @param message The detail message.
   */
  public DecoderException(String message) {
    // Subclasses IllegalStateException, so callers can catch it as an unchecked exception.
    super(message);
  }
}
