/*
 * Writes true to the settings store before setting isReady, so anything that sees isReady also
 * finds the store already written.
 */
package app.activity.lifecycle

import app.di2.AppSettingsInitializer
import kotlinx.coroutines.CoroutineScope

/** Writes the settings store and then marks [AppSettingsInitializer.isReady]. */
internal class ReadyFlagCoroutine(
    private val initializer: AppSettingsInitializer,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val settingsStore = initializer.settingsStore.value
        settingsStore.write(true)
        initializer.isReady = true
    }
}
