/*
 * An immutable snapshot of the home screen. HomeViewModel holds one in Compose state and swaps in
 * copies, for example clearing isLoading and filling navigationDestinations when the routes load.
 */
package app.home

import app.collections.ItemList
import feed.model.UserMessage

data class HomeUiState(
    val isWebViewUnAvailable: Boolean,
    val isLoading: Boolean,
    val hasError: Boolean,
    val initiateLogin: Boolean,
    val selectedNavigationDestination: NavigationDestination?,
    val navigationDestinations: ItemList<NavigationDestination>,
    val requestAppReview: Boolean,
    val userMessages: ItemList<UserMessage>,
    val useNativeAudioPlayer: Boolean,
)
