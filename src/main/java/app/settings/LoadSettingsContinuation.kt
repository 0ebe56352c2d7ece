/*
 * Loads the stored font settings after a 50 ms delay and writes them into the view model's UI
 * state.
 */
package app.settings

import app.facsimile.FontsSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class LoadSettingsContinuation(
    private val viewModel: FontsScaleViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        delay(50L)
        val value = viewModel.contentFontsSizePrefs
        val loaded = value.readFontSize(FontsSettings.DEFAULT)
        // Settings and isLoading change in one copy, so the screen never sees loaded settings
        // while still loading.
        viewModel.uiState.value = viewModel.uiState.value.copy(settings = loaded, isLoading = false)
    }
}
