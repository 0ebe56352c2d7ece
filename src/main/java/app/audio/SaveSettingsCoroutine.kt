/*
 * Applies a transform to the stored audio settings and persists the result only when it differs
 * from what was read. A null result removes the key instead of writing null.
 */
package app.audio

import app.facsimile.AudioPlayerSettings as AudioSettings
import app.facsimile.PreferenceWithDefault
import logging.LogTag

public suspend fun saveSettings(
    preference: PreferenceWithDefault<AudioSettings?>,
    transform: Function1<AudioSettings?, AudioSettings?>
): Unit {
    val audioSettings = AudioSettings(null)
    val value = preference.readValueOrDefault(audioSettings)
    val updated = transform.invoke(value)
    // The comparison uses equals, so an equal result skips both the log and any write to the
    // store.
    if (updated != value) {
        LogTag.log("AudioPlayer", "Save audio settings $value -> $updated")
        val prefKey = preference.key
        val dataStore = preference.dataStore
        if (updated != null) {
            dataStore.write(prefKey, updated, AudioSettings::class)
        } else {
            dataStore.remove(AudioSettings::class.java, prefKey)
        }
    }
}
