package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable

/** How teaser text breaks its lines: Compose's line break strategies, chosen in the developer settings. */
@Serializable
enum class LineBreakStrategy { Simple, HighQuality, Balanced }

/** The line break strategy stored under [key] (a [LineBreakStrategySettings]); null when none is set. */
class PreferenceSetting(dataStore: AppPreferences, key: String, version: Int) :
    PreferenceKey<LineBreakStrategySettings>(dataStore, key, version) {
    val values: Flow<LineBreakStrategy?>
        get() = readFlow(key, LineBreakStrategySettings::class).map { it?.strategy }
}
