/*
 * Stand-in for the Richie ad SDK's private API as the reader's spread view models call it
 * (not in the sources). The SDK's slot ad manager is not in the build (fi.selbenix.ads.AdManager
 * is not compiled), so no flight is held by one and letting go of a flight has nothing to tell.
 */
package fi.selbenix.maggio.reader.model.view;

import fi.selbenix.ads.SlotAdFlight;

final class AdsPrivateApi {
    private AdsPrivateApi() {
    }

    /** Lets go of a slot ad flight a spread was showing. */
    static void invalidateSlotAdFlight(SlotAdFlight slotAdFlight) {
    }
}
