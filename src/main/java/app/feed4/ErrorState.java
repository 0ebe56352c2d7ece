/*
 * UiState subtype whose value RequestFlowCollector treats as a SearchRequest to run.
 */
package app.feed4;

public final class ErrorState extends UiState {
   public ErrorState(Object value) {
      super(value);
   }
}
