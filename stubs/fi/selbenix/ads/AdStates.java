/*
 * Stand-in for the Richie ad SDK's ad state store (fi.selbenix.ads.AdStates), not in the sources:
 * the ads known per container folder and their states, kept in memory (the SDK's saved state file is
 * not rebuilt, so a new start knows no ads).
 */
package fi.selbenix.ads;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class AdStates {
    private final List<Ad> mAds = new ArrayList<>();

    /** Ready at once: [completion] runs before this returns. */
    void startManager(File baseDir, AdManagerInternal adManager, Runnable completion) {
        completion.run();
    }

    synchronized void add(Ad ad) {
        mAds.add(ad);
    }

    synchronized Ad getAd(String identifier, File containerDir) {
        for (Ad ad : mAds) {
            if (ad.getIdentifier().equals(identifier) && ad.getContainerDir().equals(containerDir)) {
                return ad;
            }
        }
        return null;
    }

    synchronized Ad.State getState(String identifier, File containerDir) {
        Ad ad = getAd(identifier, containerDir);
        return ad == null ? null : ad.getState();
    }

    synchronized void setState(Ad.State state, String identifier, File containerDir) {
        Ad ad = getAd(identifier, containerDir);
        if (ad != null) {
            ad.setState(state);
        }
    }

    synchronized void removeAd(String identifier, File containerDir) {
        mAds.remove(getAd(identifier, containerDir));
    }

    synchronized void removeContainer(File containerDir) {
        mAds.removeIf(ad -> ad.getContainerDir().equals(containerDir));
    }

    synchronized List<String> getAdIdentifiers(File containerDir) {
        List<String> identifiers = new ArrayList<>();
        for (Ad ad : mAds) {
            if (ad.getContainerDir().equals(containerDir)) {
                identifiers.add(ad.getIdentifier());
            }
        }
        return identifiers;
    }

    /** An ad on disk or on its way there with the same download URL, under another identifier or folder. */
    synchronized Ad getExistingAdWithUrlIgnoringDetails(URL remoteUrl, String identifier, File containerDir) {
        for (Ad ad : mAds) {
            if (ad.getRemoteURL().toString().equals(remoteUrl.toString()) && ad.isOrWillBeAvailableOnDisk()
                    && !(ad.getIdentifier().equals(identifier) && ad.getContainerDir().equals(containerDir))) {
                return ad;
            }
        }
        return null;
    }

    /** Drops the ads said to exist whose files are gone. */
    synchronized void verifyAllAds() {
        mAds.removeIf(ad -> ad.getState() == Ad.State.EXISTS && !ad.getLocalIndex().exists());
    }
}
