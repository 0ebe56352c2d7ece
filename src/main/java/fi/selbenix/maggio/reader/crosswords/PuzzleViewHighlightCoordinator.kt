/*
 * Flashes a PuzzleView as a hint until shared preferences record that the user has interacted or
 * that more than 10 reminders were counted.
 */
package fi.selbenix.maggio.reader.crosswords

import android.content.Context
import android.content.SharedPreferences
import fi.selbenix.common.utils.AndroidVersionUtils

class PuzzleViewHighlightCoordinator(
    private val view: PuzzleView,
    private val context: Context
) {
    fun opportunityToHighlight() {
        val preferences = AndroidVersionUtils.legacyPreferences(context)
        if (preferences.getBoolean("fi.selbenix.puzzles.user_has_interacted", false) ||
            preferences.getInt("fi.selbenix.puzzles.num_interactive_reminders", 0) > 10
            ) {
            return
        }

        // The count rises only on the first hint in a process. Later calls still flash but are not
        // counted.
        if (!hintShownInSession) {
            preferences.edit().putInt("fi.selbenix.puzzles.num_interactive_reminders", preferences.getInt("fi.selbenix.puzzles.num_interactive_reminders", 0) + 1)
                .apply()
        }
        hintShownInSession = true
        view.flash()
    }

    fun userHasInteractedWithPuzzles() {
        AndroidVersionUtils.legacyPreferences(context).edit()
            .putBoolean("fi.selbenix.puzzles.user_has_interacted", true)
            .apply()
    }

    companion object {
        // shared by all instances, so the reminder count grows at most once per process
        private var hintShownInSession = false
    }
}
