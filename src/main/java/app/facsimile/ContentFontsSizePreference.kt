package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first
import kotlin.reflect.typeOf

class ContentFontsSizePreference(
    dataStore: AppPreferences
) : PreferenceKey<ContentFontsSize>(dataStore, "content_fonts_size_key", 0) {

    /**
     * Takes one snapshot of the stored size; returns the given default when none is stored.
     */
    suspend fun readFontSize(default: ContentFontsSize): ContentFontsSize {
        val size = dataStore.observe(key, typeOf<ContentFontsSize>()).first()
        return size ?: default
    }
}
