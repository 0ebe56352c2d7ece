package configuration.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activity.lifecycle.LoggingExceptionHandler
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import feed.model.WidgetSection
import app.common.FeedErrorException as ApiException
import app.flow.continuation.AppWidgetRepository

class AlvoTecConfigurationViewModel(
    val appWidgetRepository: AppWidgetRepository
) : ViewModel() {

    /**
     * Starts loading with empty collections, because fetchSections runs from init.
     */
    var uiState by mutableStateOf(
        AlvoTecConfigurationUiState(
            isLoading = true,
            sections = persistentListOf(),
            widgetData = persistentMapOf(),
            error = null
        )
    )

    var job: Job? = null

    /**
     * Uncaught coroutine failures in fetchSections go to this handler instead of crashing the
     * scope.
     */
    val retryPolicy = LoggingExceptionHandler(CoroutineExceptionHandler.Key, 6)

    init {
        fetchSections()
    }

    fun fetchSections() {
        // A previous fetch is cancelled first, so a late result from an older request cannot
        // overwrite a newer one.
        job?.cancel()
        // Earlier sections and error stay in place while loading; only the flag changes.
        uiState = uiState.copy(isLoading = true)
        job = viewModelScope.launch(retryPolicy) {
            appWidgetRepository.loadFacsimiles()
                .onSuccess { sections ->
                    uiState = uiState.copy(
                        isLoading = false,
                        sections = sections.toImmutableList(),
                        error = null
                    )
                }
                .onFailure { throwable ->
                    val key = (throwable as? ApiException)?.code ?: ""
                    // A code is logged only for ApiException; others log an empty key.
                    AppLogger.error(throwable, "error fetch sections $key")
                    // Only the connectivity code is kept apart; every other failure shows the
                    // general load error.
                    uiState = uiState.copy(
                        isLoading = false,
                        error = if (key == "connectivity_error") "connectivity_error" else "general_load_error"
                    )
                }
        }
    }

    /**
     * Each call starts its own coroutine with no cancellation, so repeated calls for one section
     * may finish in any order and the last to finish wins.
     */
    fun loadSection(section: WidgetSection) {
        viewModelScope.launch {
            appWidgetRepository.loadEdition(section.sectionUrl)
                .onSuccess {
                    // The map is copied and replaced as a whole so the state change is observed;
                    // other sections' data stays untouched.
                    val mutableMap = uiState.widgetData.toMutableMap()
                    mutableMap[section] = WidgetData(
                        items = it.items.toImmutableList(),
                        sectionTheme = it.header
                    )
                    uiState = uiState.copy(
                        widgetData = mutableMap.toImmutableMap()
                    )
                }
                .onFailure {
                    // Failure replaces any earlier data for this section with only an error.
                    val mutableMap = uiState.widgetData.toMutableMap()
                    mutableMap[section] = WidgetData(
                        error = "network_error"
                    )
                    uiState = uiState.copy(
                        widgetData = mutableMap.toImmutableMap()
                    )
                }
        }
    }
}
