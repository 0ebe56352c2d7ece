/*
 * Waits until the configuration state has loaded, then moves widget work from the previously
 * selected section to the new one and records the new URL in the shared holder.
 */
package configuration.ui

import android.content.Context
import kotlin.jvm.internal.Ref
import feed.model.WidgetSection
import widgetstate.ConfigurationState
import app.alvotec.AlvoTecWork

suspend fun SectionSyncCoroutine(
    configurationState: ConfigurationState,
    context: Context,
    section: WidgetSection,
    previouslySelectedSectionUrl: Ref.ObjectRef<String?>
) {
    configurationState.awaitLoaded()

    val newSectionUrl = section.sectionUrl
    val previousSectionUrl = previouslySelectedSectionUrl.element

    // Cancel the work of the previously selected section
    if (!previousSectionUrl.isNullOrEmpty() && previousSectionUrl != newSectionUrl) {
        AlvoTecWork.cancelWidgetWork(context, previousSectionUrl)
    }

    // Start the work for the selected section
    AlvoTecWork.enqueueWidgetWork(context, newSectionUrl)
    previouslySelectedSectionUrl.element = newSectionUrl
}
