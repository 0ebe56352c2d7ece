package app.logger

import androidx.datastore.preferences.core.stringPreferencesKey
import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

/**
 * Loads the logger configuration JSON string.
 *
 * The value stored under `loggerString` in the `LoggerSpec` DataStore is used when present;
 * otherwise the string is read from the bundled asset `logger-ini.json`.
 */
class LoggerConfigReader(val context: Context) {

    private val Context.dataStore by preferencesDataStore("LoggerSpec")

    /**
     * The stored value wins even if empty; the asset is read only when the key is absent.
     */
    suspend fun loadConfig(): String? {
        val loggerStringKey = stringPreferencesKey("loggerString")
        // first() suspends until the DataStore emits its current snapshot.
        val preference = context.dataStore.data.first()

        return preference[loggerStringKey] ?: context.assets.open("logger-ini.json").bufferedReader(Charsets.UTF_8)
            .use { it.readText() }
    }
}
