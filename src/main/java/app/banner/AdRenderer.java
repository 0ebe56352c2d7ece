package app.banner;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Contract for creating, attaching, showing or hiding and destroying ad views for an AdRequest.
 */
public interface AdRenderer {
   void addView(ViewGroup container, AdRequest request);

   ViewGroup createView(Context context, AdRequest request);

   void destroy();

   boolean shouldShow(AdRequest request);

   void updateVisibility(ViewGroup container, boolean visible);
}
