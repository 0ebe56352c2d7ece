/*
 * The Richie ad SDK's slot flight (fi.selbenix.ads.SlotAdFlight), not in the sources: one ad chosen
 * for one slot, which an AdView shows and the ad manager is told about.
 */
package fi.selbenix.ads;

public final class SlotAdFlight {
    private final Ad mAd;
    private final String mSlotName;
    private boolean mUsedInAdView;

    public SlotAdFlight(Ad ad, String slotName) {
        mAd = ad;
        mSlotName = slotName;
    }

    public Ad getAd() {
        return mAd;
    }

    public String getSlotName() {
        return mSlotName;
    }

    /** The flight is shown in an ad view (the ad manager then hears whether it appeared). */
    public void setUsedInAdView() {
        mUsedInAdView = true;
    }
}
