// Stand-in for the AppNexus (Xandr) SDK's banner view (com.appnexus.opensdk.BannerAdView), which the
// registry does not serve. The SDK's ad server can't be had: no auction is won, so the view has no ad
// response, no creative size and nothing to load lazily; its listeners are never called.
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends AdView {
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

    /** Shows the auctioned ad; there is none. */
    public boolean loadLazyAd() {
        return false;
    }

    public ANAdResponseInfo getAdResponseInfo() {
        return null;
    }

    public String getInventoryCode() {
        return null;
    }

    public void setAdListener(AdListener listener) {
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
