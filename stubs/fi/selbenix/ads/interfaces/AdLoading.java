/*
 * The Richie ad SDK's ad loading interface (fi.selbenix.ads.interfaces.AdLoading), not in the
 * sources: the ads kept in a container folder (AdManager implements it).
 */
package fi.selbenix.ads.interfaces;

import fi.selbenix.ads.Ad;
import fi.selbenix.ads.AdManager;

import java.io.File;
import java.net.URL;
import java.util.List;

public interface AdLoading {
    void addPersistentListener(AdManager.PersistentListener persistentListener);

    void removePersistentListener(AdManager.PersistentListener persistentListener);

    List<String> getAdIdentifiers(File containerDir);

    Ad getAd(String identifier, File containerDir);

    void deleteContainer(File containerDir);

    void deleteAd(String identifier, File containerDir);

    boolean hasLoadedAd(String identifier, File containerDir);

    boolean isLoadingAd(String identifier, File containerDir);

    void loadAd(String identifier, URL downloadURL, long fileSize, File containerDir);
}
