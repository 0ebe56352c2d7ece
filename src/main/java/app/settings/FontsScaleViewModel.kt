package app.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.TrackedEvent
import app.facsimile.FontsSettings
import app.facsimile.contentFontsSizePrefs
import app.navigation.NavigationHandler
import app.serial.MetadataHolder
import app.storage.AppPreferences
import app.tracking.SettingsScreen
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FontsScaleViewModel(
    val appPreferences: AppPreferences,
    val eventTracker: Reducer,
    val navigationHandler: NavigationHandler,
) : ViewModel() {
    var saveJob: Job? = null

    val uiState = mutableStateOf(
        FontsScaleUiState(
            settings = FontsSettings.DEFAULT,
            isLoading = true,
        ),
    )

    /**
     * Load or save failures are swallowed silently; a failed load still ends the loading state,
     * with the default settings.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, _ -> uiState.value = uiState.value.copy(isLoading = false) }

    val contentFontsSizePrefs by lazy { appPreferences.contentFontsSizePrefs }

    /**
     * Loading starts as soon as the view model is created. Until it finishes, uiState holds
     * DEFAULT with isLoading set to true.
     */
    init {
        viewModelScope.launch(exceptionHandler, block = LoadSettingsContinuation(this))
    }

    fun updateSettings(settings: FontsSettings) {
        // Any save still running is cancelled first, so only the latest settings reach storage.
        saveJob?.let { tracker ->
            tracker.cancel(null)
        }
        saveJob = viewModelScope.launch(exceptionHandler, block = SaveSettingsContinuation(settings, this))
        // The UI updates at once, without waiting for the save to finish.
        uiState.value = uiState.value.copy(settings = settings)
    }

    /**
     * The system's text size (no scale of the app's own) when [useSystemFontsScale], else the
     * default scale until the user picks one.
     */
    fun toggleFontsScale(useSystemFontsScale: Boolean) {
        updateSettings(if (useSystemFontsScale) FontsSettings.EMPTY else FontsSettings.DEFAULT)
    }

    /** Each time the screen is shown it is tracked as the settings' font size page. */
    fun onResume() {
        eventTracker.reduce(
            TrackedEvent(
                ScreenView(SettingsScreen),
                MetadataHolder(
                    mapOf(
                        "page_title" to "Font Size",
                        "page_type" to "Font Size",
                        "page_category" to "fontSize",
                        "page_full_category" to "/fontSize/",
                    ),
                ),
            ),
        )
    }
}
