package app.player.analytics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * State machine for a suspending {@link PlayerEventFlow#collect} call that keeps values across suspensions.
 */
public final class ResultContinuationI extends ContinuationImpl {
  /**
   * The result of the most recent suspension.
   */
  public Object result;

  /*
   * Value saved across a suspension.
   */
  public Object saved;

  public final PlayerEventFlow playerEventFlow;


  /*
   * The current state of the state machine, with the initial state always being 0.
   */
  public int label;

  /*
   * The collector saved across a suspension.
   */
  public FlowCollector collector;

  /*
   * Constructor
   * @param completion The continuation to resume when done.
   */
  public ResultContinuationI(final PlayerEventFlow pef, final Continuation completion) {
    super(completion);
    this.playerEventFlow = pef;
  }

  @Override
  public final Object invokeSuspend(final Object value) {
    this.result = value;
    // The sign bit marks this call as a resume. Collect clears it and goes on from label, using
    // the saved collector and value.
    this.label |= (int)0x8000_0000L;
    // Collect recovers the collector from this continuation's collector field, so the null
    // argument is not used.
    return playerEventFlow.collect(null, this);
  }

}
