// Stand-in for the AppNexus (Xandr) SDK's ad view base (com.appnexus.opensdk.AdView), which the registry
// does not serve: a plain FrameLayout that never shows an ad.
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
