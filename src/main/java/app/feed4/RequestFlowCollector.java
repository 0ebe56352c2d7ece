/*
 * Collects UiState values emitted for a SearchViewModel and turns each ErrorState into a running
 * search. create binds the emitted value to a fresh instance, and invoke runs that instance
 * straight through invokeSuspend. invokeSuspend logs the value and cancels the job held in
 * viewModel.scope. It then marks the UI state loading or appending, launches SearchResultHandler
 * in the view model's scope and stores the new job back in scope. The view model's currentQuery is
 * shared state that decides whether a search is reported to the event tracker, so repeated
 * requests for one query report it once.
 */
package app.feed4;

import androidx.lifecycle.ViewModelKt;

import app.activity.lifecycle.LoggingExceptionHandler;

import app.article4.Reducer;
import app.article4.Search;
import app.article4.SearchState;

import logging.LogTag;

import feed.model.SearchRequest;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import logging.AppLogger;

public final class RequestFlowCollector extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Value emitted to this invocation; set by create and read once in invokeSuspend.
    */
   public Object request;
   public final SearchViewModel viewModel;

   public RequestFlowCollector(SearchViewModel viewModel, Continuation continuation) {
      super(2, continuation);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      RequestFlowCollector collector = new RequestFlowCollector(this.viewModel, continuation);
      collector.request = value;
      return collector;
   }

   @Override
   public final Object invoke(Object state, Object continuation) {
      RequestFlowCollector collector = (RequestFlowCollector) create((UiState) state, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      // invokeSuspend has no suspension point and always returns Unit, so its result is not
      // inspected.
      collector.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      UiState state = (UiState) this.request;
      int logTag = LogTag.level;
      String message = "flow._request value = " + state.value;
      AppLogger.instance.debug("%s", message == null ? "null" : message);
      // Only ErrorState values start a search; LoadedState and any other state are only logged.
      if (state instanceof ErrorState) {
         SearchRequest searchRequest = (SearchRequest) ((ErrorState) state).value;
         SearchViewModel viewModel = this.viewModel;
         // Cancel the running search before a new one is launched
         Job job = viewModel.scope;
         if (job != null) {
            job.cancel(null);
         }

         // Resets the query to empty; a request for a further page (its page url set) marks the list
         // appending, a first page marks it loading.
         SearchUiState state0 = viewModel.getUiState();
         viewModel.setUiState(searchRequest.getFullPageUrl() != null
               ? state0.copy("", state0.getContentFontScale(), state0.getCurrentRequest(), state0.isLoading(), true, state0.getCanLoadMore(), state0.getItems(), state0.getSavedAssetsIds(), state0.getFilterData(), state0.getError(), state0.getUserMessages(), state0.isLoggedIn(), state0.isInstantApp(), state0.getSwipeableContent())
               : state0.copy("", state0.getContentFontScale(), state0.getCurrentRequest(), true, state0.isAppending(), state0.getCanLoadMore(), state0.getItems(), state0.getSavedAssetsIds(), state0.getFilterData(), state0.getError(), state0.getUserMessages(), state0.isLoggedIn(), state0.isInstantApp(), state0.getSwipeableContent()));
         CoroutineExceptionHandler.Key handlerKey = CoroutineExceptionHandler.Key;
         LoggingExceptionHandler exceptionHandler = new LoggingExceptionHandler(handlerKey, 10);
         // The job is stored so the next request can cancel it; without the cancel above, the
         // replaced job would keep running with nothing left holding it.
         viewModel.scope = BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), exceptionHandler, CoroutineStart.DEFAULT,
               (scope, continuation) -> new SearchResultHandler(viewModel, searchRequest).handle(continuation));
         String query = searchRequest.getQuery();
         // Example: with currentQuery "sports", a first-page request for "news" reports
         // Search("news") and sets currentQuery to "news". The next request for "news" with its
         // page url set only marks appending and reports nothing. An empty query never reports and
         // leaves currentQuery as it was.
         if (query.length() > 0 && !query.equals(viewModel.getCurrentQuery())) {
            Reducer reducer = viewModel.getEventTracker();
            if (reducer != null) {
               reducer.reduce(new SearchState(new Search(query), null, 14));
            }

            viewModel.setCurrentQuery(query);
         }
      }

      return Unit.INSTANCE;
   }
}
