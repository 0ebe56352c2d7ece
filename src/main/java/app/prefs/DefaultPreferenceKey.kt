package app.prefs

import app.storage.AppPreferences

/**
 * Both keys store string or numeric values through the PreferenceKey accessors.
 */
class DefaultPreferenceKey(preferencesDataStore: AppPreferences) : PreferenceKey<Any>(preferencesDataStore, "local_anonymous_profile_id_key") {
}

class PersonalizationTestGroupPreference(preferencesDataStore: AppPreferences) : PreferenceKey<Any>(preferencesDataStore, "personalization_test_group_data") {
}
