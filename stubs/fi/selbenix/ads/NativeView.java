/*
 * The Richie ad SDK's native ad view (fi.selbenix.ads.NativeView), not in the sources: the layers of
 * the ad's config (richiead-index.json, "layers": each {"type": "image", "path" in the ad's folder,
 * "scaleType", "orientation"}) stacked in order; a tap opens the config's "url" through the listener,
 * unless the ad's host intercepts touches.
 */
package fi.selbenix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@SuppressLint("ViewConstructor")
final class NativeView extends FrameLayout {
    interface Listener {
        void onLinkClicked(String url);
    }

    private final List<NativeContentLayer> mLayers = new ArrayList<>();

    NativeView(Context context, Ad ad, JSONObject config, Listener listener, Executor executor, boolean touchInterceptionEnabled) {
        super(context);
        JSONArray layers = config.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject layer = layers.optJSONObject(i);
            if (layer == null || !"image".equals(layer.optString("type"))) {
                continue;
            }
            NativeImageLayer image = new NativeImageLayer(context, new File(ad.getDir(), layer.optString("path")).getPath(),
                    layer.optInt("scaleType"), layer.optInt("orientation"), executor);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLayers.add(image);
        }
        final String url = config.optString("url", null);
        if (url != null && !touchInterceptionEnabled) {
            setOnClickListener(v -> listener.onLinkClicked(url));
        }
    }

    void dispose() {
        for (NativeContentLayer layer : mLayers) {
            layer.dispose();
        }
        mLayers.clear();
        removeAllViews();
    }
}
