package app.player.analytics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State machine for a suspending {@link PlayerEventFlow#collect} call.
 */
public final class ResultContinuationB extends ContinuationImpl {
  public ResultContinuationB(final PlayerEventFlow pef, final Continuation completion) {
    super(completion);
    this.playerEventFlow = pef;
  }

  /*
   * The result of the state machine between states.
   */
  public Object object;

  /**
   * The current state of the state machine.
   */
  public int label;

  public final PlayerEventFlow playerEventFlow;

  @Override
  public final Object invokeSuspend(final Object o) {
    this.object = o;
    // The sign bit marks a resume, so collect reuses this continuation and does not build a new
    // one; it clears the bit before it switches on the label.
    this.label |= (int)0x80000000;
    // Collect takes its arguments back from this continuation, so the null here is not read.
    return playerEventFlow.collect(null, this);
  }

}
