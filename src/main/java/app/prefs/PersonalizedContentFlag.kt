package app.prefs

import app.storage.AppPreferences

/**
 * Flag for whether personalized content is enabled.
 */
class PersonalizedContentFlag(dataStore: AppPreferences) : BooleanPreference(dataStore, "personalized_content_key")
