/*
 * Holds the promo screen's state and the effects its callbacks trigger. AuthStateAction,
 * NavigateBackAction and PromoEventHandler all change uiState by assigning a fresh copy.
 */
package app.login.promo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.article4.Dismissed
import app.article4.Reducer
import app.article4.SearchState
import app.auth2.ErrorType
import app.auth2.toMessageText
import app.cache2.CacheSet
import ads.compose.FormattedText
import app.collections.toItemList
import app.navigation.NavigationHandler
import app.viewmodel.BoundViewModel

class LoginPromoViewModel(
    navArgs: LoginPromoArgs,
    eventTracker: Reducer,
    navigationHandler: NavigationHandler?,
    val clearCacheUseCase: CacheSet,
) : BoundViewModel(eventTracker, navigationHandler) {

    /**
     * Composable readers of uiState recompose whenever it is replaced; changes must assign a new
     * copy for this to happen.
     */
    var uiState by mutableStateOf(LoginPromoUiState(navArgs.promoSource))

    fun addUserMessage(error: ErrorType) {
        // Appends instead of replacing, so earlier messages stay in order and a repeated error is
        // added again.
        uiState = uiState.copy(
            userMessages = (uiState.userMessages + FormattedText(error.toMessageText())).toItemList()
        )
    }

    /**
     * Reports the promo as dismissed, under the name of what led to it.
     */
    fun trackClose() {
        eventTracker.reduce(SearchState(Dismissed(screenName = uiState.promoSource.name), null, 14))
    }
}
