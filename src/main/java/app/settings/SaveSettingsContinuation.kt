package app.settings

import app.facsimile.FontsSettings
import kotlinx.coroutines.CoroutineScope

class SaveSettingsContinuation(
    private val settings: FontsSettings,
    private val viewModel: FontsScaleViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A scale of null counts as "use default", so the stored entry is deleted rather than
     * saved as null.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        // A missing scale removes the stored preference instead of writing it.
        if (settings.scale == null) {
            viewModel.contentFontsSizePrefs.remove()
        } else {
            viewModel.contentFontsSizePrefs.set(settings)
        }
    }
}
