package app.banner;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Contract for creating, preloading, showing or hiding and disposing ad views for an AdRequest.
 */
public interface AdRenderer {
   ViewGroup createAdView(Context context, AdRequest request);

   void disposeAd(ViewGroup container, AdRequest request);

   boolean preloadAd(AdRequest request);

   void releaseAds();

   void onAdVisibilityChanged(ViewGroup container, boolean visible);
}
