package app.player.analytics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * State machine for a suspending {@link PlayerEventFlow#collect} call that keeps the flow and
 * its collector across suspensions.
 */
public final class ResultContinuationJ extends ContinuationImpl {
  /**
   * The result of the most recent suspension.
   */
  public Object result;

  /**
   * The current state of the state machine, with the initial state always being 0.
   */
  public int label;

  /*
   * The flow saved across a suspension.
   */
  public PlayerEventFlow savedFlow;

  public ResultContinuationJ(final PlayerEventFlow pef, final Continuation completion) {
    super(completion);
    this.playerEventFlow = pef;
  }

  /*
   * The collector saved across a suspension.
   */
  public FlowCollector collector;

  @Override
  public final Object invokeSuspend(final Object value) {
    this.result = value;
    // The sign bit marks this call as a resume. Collect strips it and restores savedFlow and
    // collector for the stored label.
    this.label |= (int)0x8000_0000L;
    // The null collector is ignored on resume because the saved one is used.
    return playerEventFlow.collect(null, this);
  }

  /*
   * The flow whose {@code collect} is resumed.
   */
  public final PlayerEventFlow playerEventFlow;

}
