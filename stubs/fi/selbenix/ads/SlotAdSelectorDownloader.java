/*
 * Stand-in for the Richie ad SDK's ad selector download (fi.selbenix.ads.SlotAdSelectorDownloader), not
 * in the sources: holds the selector's download, which the stand-in SlotAdManager never starts.
 */
package fi.selbenix.ads;

import fi.selbenix.common.interfaces.AppdataNetworking;
import fi.selbenix.common.urldownload.URLDownload;

final class SlotAdSelectorDownloader {
    SlotAdSelectorDownloader(AppdataNetworking networking, URLDownload download) {
    }
}
