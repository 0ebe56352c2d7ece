package app.player.analytics;

import app.audience.MappingCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State machine for a suspending {@link MappingCollector#emit} call. On resume it stores the
 * result, marks the label and re-enters {@code emit}.
 */
public final class ResultContinuation extends ContinuationImpl {
  /**
   * The result of the most recent suspension.
   */
  public Object result;

  /**
   * The current state of the state machine.
   */
  public int label;

  /*
   * The collector whose {@code emit} is resumed.
   */
  public final MappingCollector collector;

  public ResultContinuation(final MappingCollector c, final Continuation completion) {
    super(completion);
    collector = c;
  }

  @Override
  public final Object invokeSuspend(final Object value) {
    this.result = value;
    // Setting the sign bit tells emit that this is a resume and not a new call. Emit then clears
    // the bit and continues from the stored label, so it does not start over.
    this.label |= (int)0x8000_0000L;
    // A null first argument is allowed here because emit reads its saved state from this
    // continuation.
    return collector.emit(null, this);
  }
}
