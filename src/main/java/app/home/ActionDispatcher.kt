package app.home

import androidx.glance.appwidget.protobuf.m0_2
import androidx.lifecycle.viewModelScope
import app.feed.FeedViewModel
import app.overlay.OverlayController
import app.settings.AppSettings
import app.sync.SyncManager
import kotlinx.coroutines.launch

/**
 * Runs the action selected by [action] on [receiver].
 */
internal fun dispatchAction(action: Int, receiver: Any) {
  when (action) {
    0 -> {
      val viewModel = receiver as HomeViewModel
      // Cancels the previous state observation first so repeated starts leave a single observer;
      // the events launch runs as a child of that job and is cancelled with it.
      viewModel.observeJob?.cancel()
      viewModel.observeJob = viewModel.viewModelScope.launch {
        launch { viewModel.observeEvents() }
        viewModel.observeState()
      }
    }
    1 -> {
      val viewModel = receiver as HomeViewModel
      viewModel.updateUiState(viewModel.currentUiState().copy(infoDialogVisible = false))
    }
    2 -> {
      val viewModel = receiver as HomeViewModel
      // The flag is the negation of that check.
      viewModel.updateUiState(viewModel.currentUiState().copy(webViewUnavailable = !m0_2.q0()))
    }
    3 -> {
      val viewModel = receiver as HomeViewModel
      viewModel.viewModelScope.launch { viewModel.reload() }
    }
    4 -> {
      val viewModel = receiver as HomeViewModel
      // Checks only when the review has not been shown and is not already requested, and runs on
      // the background context.
      if ((viewModel.settings as AppSettings).appReviewShown == false && !viewModel.currentUiState().requestAppReview) {
        viewModel.viewModelScope.launch(viewModel.backgroundContext) { viewModel.checkAppReview() }
      }
    }
    5 -> {
      val syncManager = receiver as SyncManager
      syncManager.scope.launch { syncManager.sync() }
    }
    6 -> {
      val viewModel = receiver as HomeViewModel
      viewModel.updateUiState(viewModel.currentUiState().copy(infoDialogVisible = true))
    }
    // Actions 7 and 8 expect a FeedViewModel, and any other value expects an OverlayController; a
    // receiver of the wrong type throws ClassCastException.
    7 -> (receiver as FeedViewModel).refresh()
    8 -> (receiver as FeedViewModel).loadMore()
    else -> (receiver as OverlayController).dismiss()
  }
}
