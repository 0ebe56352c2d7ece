/*
 * Lets the user pick which section a home-screen widget shows, and saves the pick for the widget.
 * The widget id comes from the launching intent. It resolves to a Glance id that backs one
 * ConfigurationState for the screen's lifetime. The view model's uiState supplies the section list
 * and any cached section data. Tapping a row updates the widget state at once. The done button
 * runs the sync and then returns the widget id to the host.
 */
package fi.fenravo.ink.features.appwidgets.news.ui.configuration

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.hilt.navigation.compose.hiltViewModel
import configuration.ui.AlvoTecConfigurationViewModel
import configuration.ui.SectionSyncCoroutine
import feed.model.WidgetNewsItem
import feed.model.WidgetSection
import fi.fenravo.ink.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import layout.AppWindowLayoutModel
import news.widget.AlvoTecUiState
import widgetstate.ConfigurationState

/**
 * The widget configuration screen: the sections the widget can show. Picking one stores it (with
 * its items once loaded) in the widget's state; the button moves the widget's refresh work to it
 * and closes the activity with RESULT_OK for the widget id.
 */
@Composable
fun AlvoTecConfiguration(layoutModel: AppWindowLayoutModel, viewModel: AlvoTecConfigurationViewModel = hiltViewModel()) {
    // The cast requires a ComponentActivity host; any other context throws here.
    val activity = LocalContext.current as ComponentActivity
    // A missing extra gives INVALID_APPWIDGET_ID, which is still used for the Glance lookup and
    // the result.
    val appWidgetId = activity.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    val scope = rememberCoroutineScope()
    // Remembered, so recompositions reuse one state built with the composition's coroutine scope.
    val configurationState = remember {
        ConfigurationState(activity, GlanceAppWidgetManager(activity).getGlanceIdBy(appWidgetId), scope)
    }
    // The section the widget showed before, whose work is cancelled when another one is kept.
    val previouslySelectedSectionUrl = remember { Ref.ObjectRef<String?>() }
    // Null until a row is tapped, so the done button stays hidden until then.
    var selected by remember { mutableStateOf<WidgetSection?>(null) }
    val uiState = viewModel.uiState

    // The radio button moves at once, while the widget state is written later in a coroutine.
    fun select(section: WidgetSection) {
        selected = section
        scope.launch {
            configurationState.update { oldState ->
                val current = oldState.widgetSectionInfo
                // The elvis keeps the first recorded url: if the widget showed A and the user
                // picks B then C, the element stays A.
                previouslySelectedSectionUrl.element = previouslySelectedSectionUrl.element ?: current?.sectionUrl
                // Picking the section already stored returns null instead of a new state and loads
                // nothing.
                if (current == section) return@update null
                // The entry comes from the uiState captured at this composition, so loads started
                // afterwards are not seen here.
                val cached = uiState.widgetData[section]
                // Loads the section unless it is already loaded without an error.
                if (cached == null || cached.error != null || cached.items == null) viewModel.loadSection(section)
                // An entry with an error but non-null items is reloaded yet shown as loaded. An
                // uncached section gives empty items, isLoading true and the old theme.
                @Suppress("UNCHECKED_CAST")
                val items = cached?.items as List<WidgetNewsItem>?
                AlvoTecUiState(
                    widgetSectionInfo = section,
                    sectionTheme = cached?.sectionTheme ?: oldState.sectionTheme,
                    items = items ?: emptyList(),
                    isLoading = items == null
                )
            }
        }
    }

    Scaffold(
        floatingActionButton = {
            val section = selected ?: return@Scaffold
            ExtendedFloatingActionButton(onClick = {
                scope.launch {
                    // Runs before setResult and finish, so the activity closes only after it
                    // returns.
                    SectionSyncCoroutine(configurationState, activity, section, previouslySelectedSectionUrl)
                    // The host reads the widget id from the result to accept the configuration.
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
                    activity.finish()
                }
            }) { Text(stringResource(R.string.widget_configuration_done)) }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding).padding(horizontal = layoutModel.horizontalPadding)) {
            // Order matters: the spinner and the error view appear only while no sections exist,
            // so a later error or reload keeps the list.
            when {
                uiState.isLoading && uiState.sections.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                uiState.error != null && uiState.sections.isEmpty() -> Column(Modifier.align(Alignment.Center)) {
                    // Only the exact "connectivity_error" gets the network message; any other
                    // error gets the generic one.
                    val message = if (uiState.error == "connectivity_error") R.string.generic_error_network else R.string.generic_error_msg
                    Text(stringResource(message))
                    TextButton(onClick = viewModel::fetchSections) { Text(stringResource(R.string.widget_configuration_retry)) }
                }
                else -> LazyColumn {
                    // Keys must be unique per LazyColumn, so duplicate section ids would throw.
                    items(uiState.sections, key = { it.id }) { section ->
                        Row(
                            Modifier.fillMaxWidth().clickable { select(section) }.padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null onClick leaves taps to the Row's clickable; it is checked
                            // when the section equals selected.
                            RadioButton(selected = section == selected, onClick = null)
                            Text(section.label, Modifier.padding(start = 8.dp))
                        }
                    }
                }
            }
        }
    }
}
