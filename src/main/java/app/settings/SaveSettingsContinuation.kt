package app.settings

import app.facsimile.ContentFontsSizePreference
import kotlinx.coroutines.CoroutineScope

class SaveSettingsContinuation(
    private val settings: ContentFontsSizePreference,
    private val viewModel: FontsScaleViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A fontScale of null counts as "use default", so the stored entry is deleted rather than
     * saved as null.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        // A missing scale removes the stored preference instead of writing it.
        if (settings.fontScale == null) {
            viewModel.contentFontsSizePrefs.remove()
        } else {
            viewModel.contentFontsSizePrefs.set(settings)
        }
    }
}
