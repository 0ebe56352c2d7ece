/*
 * Renders one widget section's content through ResultUtils.sectionContent and attaches a
 * SectionSyncAction to it. When the section is null, it draws nothing.
 */
package configuration.ui

import android.content.Context
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import util.ResultUtils
import feed.model.WidgetSection
import widgetstate.ConfigurationState

class ConfigurationContent(
    val section: WidgetSection?,
    val style: ConfigurationScreenStyle,
    val scope: CoroutineScope,
    val configurationState: ConfigurationState,
    val context: Context,
    val previouslySelectedSectionUrl: Ref.ObjectRef<String?>
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, p1: Int) {
        // Skips this run when the low two bits of the flags equal 2 (no change) and the composer
        // allows skipping.
        if ((p1 and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        val currentSection = section
            ?: return

        // A new SectionSyncAction is built on each run. It captures the non-null section and the
        // shared holder of the previously selected URL, and 0 is passed as the changed flags.
        ResultUtils.sectionContent(
            style,
            SectionSyncAction(
                scope,
                configurationState,
                context,
                currentSection,
                previouslySelectedSectionUrl
            ),
            composer,
            0
        )
    }
}
