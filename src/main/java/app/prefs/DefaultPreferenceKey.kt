package app.prefs

import app.storage.AppPreferences

/**
 * Both keys store string or numeric values through the PreferenceKey accessors. The graph names a
 * key by its number: 1 the anonymous profile id, 2 the personalization test group (the key of
 * PersonalizationTestGroupPreference), or passes the key with its number.
 */
class DefaultPreferenceKey(preferencesDataStore: AppPreferences, key: String, val kind: Int) : PreferenceKey<Any>(preferencesDataStore, key) {
    constructor(preferencesDataStore: AppPreferences) : this(preferencesDataStore, 1)
    constructor(preferencesDataStore: AppPreferences, kind: Int) :
        this(preferencesDataStore, if (kind == 2) "personalization_test_group_data" else "local_anonymous_profile_id_key", kind)
}

class PersonalizationTestGroupPreference(preferencesDataStore: AppPreferences) : PreferenceKey<Any>(preferencesDataStore, "personalization_test_group_data") {
}
