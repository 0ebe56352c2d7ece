package location

import kotlinx.coroutines.flow.Flow

/** Tracks the location tags of the device's current area; LocationTagManager caches them. */
interface LocationTracker {
    val trackingState: Flow<LocationTags?>
}
