/*
 * Reads, writes and removes the content font settings stored under one fixed key. The extension
 * property creates a new preference object each time it is read.
 */
package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first
import kotlin.reflect.typeOf

class ContentFontsSizePreference(
    dataStore: AppPreferences
) : PreferenceKey<FontsSettings>(dataStore, "content_fonts_size_key", 0) {

    /**
     * Only the first emitted value is taken, so this returns the currently stored setting or, when
     * none exists, the caller's default.
     */
    suspend fun readFontSize(default: FontsSettings): FontsSettings {
        val size = dataStore.observe<FontsSettings>(key, typeOf<FontsSettings>()).first()
        return size ?: default
    }

    suspend fun set(settings: FontsSettings) = dataStore.write(key, settings, typeOf<FontsSettings>())

    suspend fun remove() = dataStore.remove(FontsSettings::class.java, key)
}

/** The content font size setting kept in these preferences (the settings screen's key). */
val AppPreferences.contentFontsSizePrefs: ContentFontsSizePreference
    get() = ContentFontsSizePreference(this)
