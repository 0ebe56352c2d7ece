/*
 * The Richie ad SDK's slot listening interface (fi.selbenix.ads.interfaces.AdManagerListening), not in
 * the sources (AdManager implements it).
 */
package fi.selbenix.ads.interfaces;

import fi.selbenix.ads.AdManager;

public interface AdManagerListening {
    void addSlotListener(AdManager.SlotListener slotListener);

    void removeSlotListener(AdManager.SlotListener slotListener);

    boolean isDownloadingSlotAds();
}
