/*
 * Collects the manager's location updates with a TaggedCollector holding the manager.
 */
package app.audience

import app.feed.TaggedCollector

internal class RelayStarter(val manager: LocationTagManager)
internal suspend fun RelayStarter.start() {
    manager.locationUpdates.collect(TaggedCollector(15, manager))
}
