/*
 * Suspending effect that, when a filter is selected, clears focus and passes that filter and its
 * current selection to onResult. create ignores the coroutine scope it receives and copies the
 * three captured fields into a new instance. invoke runs that instance through invokeSuspend at
 * once, which never suspends and always returns Unit.
 */
package app.feed4;

import androidx.compose.ui.focus.FocusManager;

import feed.model.Filter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SearchContentEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public final FilterData viewState;
   public final FocusManager scope;
   public final Function2 onResult;

   public SearchContentEffect(FilterData viewState, FocusManager scope, Function2 onResult, Continuation continuation) {
      super(2, continuation);
      this.viewState = viewState;
      this.scope = scope;
      this.onResult = onResult;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new SearchContentEffect(this.viewState, this.scope, this.onResult, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      SearchContentEffect effect = (SearchContentEffect) create((CoroutineScope) coroutineScope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      effect.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      FilterData viewState = this.viewState;
      // Nothing happens without filter data or a selected key; once a key is set, focus is cleared
      // even if that key has no filter in the map.
      if (viewState != null) {
         FilterKey selectedKey = viewState.getSelectedFilter();
         if (selectedKey != null) {
            // Drop focus, then report the selected filter together with its current selection
            this.scope.clearFocus(true);
            Filter filter = (Filter) viewState.getFilters().get(selectedKey);
            if (filter != null) {
               // The selection is looked up by the Filter object itself, not by its key.
               Object selection = viewState.getSelectedFilters().get(filter);
               this.onResult.invoke(filter, selection);
            }
         }
      }
      return Unit.INSTANCE;
   }
}
