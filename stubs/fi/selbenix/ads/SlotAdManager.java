/*
 * Stand-in for the Richie ad SDK's slot ad manager (fi.selbenix.ads.SlotAdManager), not in the
 * sources. The SDK picks slot ads with its downloaded JavaScript ad selector; that engine is not rebuilt,
 * so this manager selects no ad: every slot gets no flight, and nothing is downloaded.
 */
package fi.selbenix.ads;

import fi.selbenix.ads.interfaces.AdLoading;
import fi.selbenix.ads.interfaces.AdManagerListening;
import fi.selbenix.ads.interfaces.SlotAds;
import fi.selbenix.common.KeyValueStore;

import java.io.File;

final class SlotAdManager {
    interface Listener {
        void onAdSelectorInjected();

        void onAllAdsComplete();
    }

    SlotAdManager(SlotAdFiles files, SlotAdSelectorDownloader downloader, File adsDir, AdLoading adLoading,
                  AdManagerListening listening, SlotAds slotAds, KeyValueStore parameters, Listener listener) {
    }

    SlotAdFlight nextFlightForSlot(String slotName) {
        return null;
    }

    boolean isDownloadingAds() {
        return false;
    }

    void refresh() {
    }

    void onAdDidDisplay(Ad ad, String slotName) {
    }

    void onAdDidNotDisplay(Ad ad, String slotName) {
    }
}
