/*
 * Base state holding one untyped value, which RequestFlowCollector logs and may cast.
 */
package app.feed4;

public abstract class UiState {
   public final Object value;

   public UiState(Object value) {
      this.value = value;
   }
}
