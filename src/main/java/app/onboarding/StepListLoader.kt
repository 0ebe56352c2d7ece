/*
 * Reads and writes the stored Tip list under one preference key and type. loadSteps takes only the
 * first emission and treats null as an empty list.
 */
package app.onboarding

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first
import kotlin.reflect.typeOf

class StepListLoader(
   dataStore: AppPreferences,
   key: String,
   version: Int,
) : PreferenceKey<List<Tip>>(dataStore, key, version) {
   suspend fun loadSteps(): List<Tip> {
      return readFlow(typeOf<List<Tip>>())
         .first() ?: emptyList<Tip>()
   }

   suspend fun save(steps: List<Tip>) = dataStore.write(key, steps, typeOf<List<Tip>>())
}
