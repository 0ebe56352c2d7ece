/*
 * UiState subtype that RequestFlowCollector logs but otherwise ignores.
 */
package app.feed4;

public final class LoadedState extends UiState {
   public LoadedState(Object value) {
      super(value);
   }
}
