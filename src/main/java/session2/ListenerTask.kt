package session2

import app.model.subscription.UserProfile

/**
 * The signed-in user's subscription as the ad keywords read it: [state] holds the current profile
 * of [accountConfig], null while signed out.
 */
class ListenerTask(private val accountConfig: AccountConfig) {
    class State(val profile: UserProfile?)

    val state: State get() = State(accountConfig.userProfile)
}
