package app.login.promo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.article4.Reducer
import app.auth2.ErrorType
import app.auth2.toMessageText
import app.cache2.CacheSet
import ads.compose.FormattedText
import app.util.AdItem
import app.util.toItemList

class LoginPromoViewModel(
    navArgs: LoginPromoArgs,
    eventTracker: Reducer,
    adItem: AdItem?,
    val clearCacheUseCase: CacheSet,
) : BaseViewModel(eventTracker, adItem) {

    /**
     * Compose state, so every copy assigned here triggers recomposition.
     */
    var uiState by mutableStateOf(LoginPromoUiState(navArgs.promoSource))

    /**
     * Appends rather than replaces, so earlier messages stay; a repeated error is added again.
     */
    fun addUserMessage(error: ErrorType) {
        uiState = uiState.copy(
            userMessages = (uiState.userMessages + FormattedText(error.toMessageText())).toItemList()
        )
    }
}
