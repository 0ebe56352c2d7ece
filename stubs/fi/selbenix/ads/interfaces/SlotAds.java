/*
 * The Richie ad SDK's slot interface (fi.selbenix.ads.interfaces.SlotAds), not in the sources: the
 * next ad flight for a slot, and the view that shows it (AdManager implements it).
 */
package fi.selbenix.ads.interfaces;

import fi.selbenix.ads.AdView;
import fi.selbenix.ads.SlotAdFlight;

import java.util.Collection;

public interface SlotAds {
    SlotAdFlight nextFlightForSlots(Collection<String> slotNames);

    SlotAdFlight nextFlightForSlots(String... slotNames);

    SlotAdFlight nextFlightForSlot(String slotName);

    void registerAdViewWithSlotAd(AdView adView, SlotAdFlight slotAdFlight);
}
