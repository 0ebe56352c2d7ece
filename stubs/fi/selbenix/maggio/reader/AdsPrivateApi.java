/*
 * Stand-in for the Richie ad SDK's private API as the reader's Maggio calls it (not in the
 * sources): the network access of the ad manager, which the reader's downloads share.
 */
package fi.selbenix.maggio.reader;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.interfaces.AppdataNetworking;

final class AdsPrivateApi {
    private AdsPrivateApi() {
    }

    static AppdataNetworking getAppdataNetworking(AdManager adManager) {
        return adManager.getAppdataNetworking();
    }
}
