package fi.selbenix.maggio.reader.model;

import fi.selbenix.ads.SlotAdFlight;

/** A slot ad placed between the issue's own pages: the flight the ad manager chose for the slot. */
public class SlotAdInfo {
    private final SlotAdFlight mSlotAdFlight;

    public SlotAdInfo(SlotAdFlight slotAdFlight) {
        mSlotAdFlight = slotAdFlight;
    }

    public SlotAdFlight getSlotAdFlight() {
        return mSlotAdFlight;
    }
}
