/*
 * Opens an edit on coder.dataStore and writes one key through writePreference inside it.
 */
package app.storage

import P1.edit
import Xe.KClassRef

suspend fun editPreference(
    clazz: KClassRef<Any?>,
    key: String,
    value: Any?,
    coder: TokenDeliveryTask
) = coder.dataStore.edit { preferences ->
    writePreference(clazz, preferences, key, value, coder)
}
