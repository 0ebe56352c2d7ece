/*
 * Level-2 menu item that passes its screen name straight to the parent.
 */
package app.article4

import feed.model.MenuItem2

public data class OnboardingScreen(public val screenName: String) : MenuItem2(screenName, level = 2) {
    override fun toString(): String = "Onboarding(screenName=$screenName)"
}
