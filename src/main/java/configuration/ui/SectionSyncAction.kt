/*
 * Callback that starts the section sync on the given scope. Each call launches its own coroutine,
 * and all of these coroutines share the one URL holder.
 */
package configuration.ui

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import feed.model.WidgetSection
import widgetstate.ConfigurationState

class SectionSyncAction(
    val scope: CoroutineScope,
    val configurationState: ConfigurationState,
    val context: Context,
    val section: WidgetSection,
    val previouslySelectedSectionUrl: Ref.ObjectRef<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            SectionSyncCoroutine(
                configurationState,
                context,
                section,
                previouslySelectedSectionUrl
            )
        }
    }
}
