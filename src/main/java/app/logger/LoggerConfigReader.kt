package app.logger

import Se.a_2
import android.content.Context
import androidx.glance.appwidget.protobuf.m0_2
import kotlinx.coroutines.flow.first

/**
 * Loads the logger configuration JSON string.
 *
 * The value stored under `loggerString` in the `LoggerSpec` DataStore is used when present;
 * otherwise the string is read from the bundled asset `logger-ini.json`.
 */
class LoggerConfigReader(val context: Context) {

    private val Context.dataStore by m0_2.E0("LoggerSpec", null, 14)

    /**
     * The stored value wins even if empty; the asset is read only when the key is absent.
     */
    suspend fun loadConfig(): String? {
        val loggerStringKey = a_2.g0("loggerString")
        // first() suspends until the DataStore emits its current snapshot.
        val preference = context.dataStore.data.first()

        return preference[loggerStringKey] ?: context.assets.open("logger-ini.json").bufferedReader(Charsets.UTF_8)
            .use { it.readText() }
    }
}
