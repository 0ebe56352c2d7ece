package app.settings

import app.activity.lifecycle.AppReviewPreference
import app.storage.AppPreferences
import kotlinx.coroutines.runBlocking

/** The app-wide settings the home screen checks, read from the app's preferences. */
class AppSettings(private val preferences: AppPreferences) {
    private val appReview = AppReviewPreference(preferences, "app_review_key")

    /** Whether the in-app review was already shown (the stored "app_review_key"; unset is false). */
    val appReviewShown: Boolean get() = runBlocking { appReview.readValue() }
}
