/*
 * The Richie ad SDK's manager base (fi.selbenix.ads.AdManagerInternal), not in the sources: what an
 * Ad and its AdView ask of the manager that holds the ad (AdManager extends it).
 */
package fi.selbenix.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.Executor;

public abstract class AdManagerInternal {
    public abstract Executor getExecutor();

    public abstract RichieMraidEventProcessor getEventProcessor();

    public abstract boolean copyMraid(String adIdentifier, File containerDir);

    public abstract void addErrorAnalyticsEvent(JSONArray name, JSONObject params);

    public abstract void registerAdViewWithSlotAd(AdView adView, SlotAdFlight slotAdFlight);
}
