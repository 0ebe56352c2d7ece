// Stand-in for the AppNexus (Xandr) SDK's banner view (com.appnexus.opensdk.BannerAdView), which the
// registry does not serve. The SDK's ad server can't be had: no auction is won, so the view has no ad
// response, no creative size and nothing to load lazily. It keeps what the app reads back (its inventory
// code, keywords and ad listener); the other settings only shape
// the SDK's own rendering, which is not rebuilt.
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.appnexus.opensdk.transitionanimation.TransitionType;

import java.util.ArrayList;

public class BannerAdView extends AdView {
    private final ArrayList<Pair<String, String>> customKeywords = new ArrayList<>();
    private String inventoryCode;
    private AdListener adListener;

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void activityOnDestroy() {
    }

    public void activityOnPause() {
    }

    public void activityOnResume() {
    }

    public int getCreativeWidth() {
        return 0;
    }

    public int getCreativeHeight() {
        return 0;
    }

    public void setResizeAdToFitContainer(boolean resize) {
    }

    public void setExpandsToFitScreenWidth(boolean expands) {
    }

    public void setShouldResizeParent(boolean resize) {
    }

    public void setAllowVideoDemand(boolean allow) {
    }

    public void setAllowNativeDemand(boolean allow) {
    }

    public void enableNativeRendering(boolean enable) {
    }

    public void setAutoRefreshInterval(int interval) {
    }

    public void setClickThroughAction(ANClickThroughAction action) {
    }

    public void setTransitionType(TransitionType type) {
    }

    public void setForceCreativeId(int creativeId) {
    }

    public void setPortraitBannerVideoPlayerSize(AdSize size) {
    }

    public void setLandscapeBannerVideoPlayerSize(AdSize size) {
    }

    public void setSquareBannerVideoPlayerSize(AdSize size) {
    }

    public void setAdSizes(ArrayList<AdSize> sizes) {
    }

    public void setAdSize(int width, int height) {
    }

    public void setPlacementID(String placementID) {
    }

    public void setInventoryCodeAndMemberID(int memberID, String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void addCustomKeywords(String key, String value) {
        customKeywords.add(new Pair<>(key, value));
    }

    public ArrayList<Pair<String, String>> getCustomKeywords() {
        return customKeywords;
    }

    public void clearCustomKeywords() {
        customKeywords.clear();
    }

    /** The ad is auctioned with its batch and shown only when loadLazyAd is called. */
    public boolean enableLazyLoad() {
        return true;
    }

    /** Shows the auctioned ad; there is none. */
    public boolean loadLazyAd() {
        return false;
    }

    public ANAdResponseInfo getAdResponseInfo() {
        return null;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAppEventListener(AppEventListener listener) {
    }

    public void destroyAd() {
    }

    /** Lets go of the views the ad used. */
    public void releaseAd() {
        removeAllViews();
    }
}
