package app.playstore.update

/**
 * The remote-config answers that decide an in-app update: null leaves the choice to the update's
 * priority.
 */
interface RemoteConfigSnapshot {
  fun isAppUpdateNeeded(): Boolean?
  fun isAppUpdateRecommended(): Boolean?
}
