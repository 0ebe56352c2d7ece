package app.feed;

import app.banner.BannerAdFactory;
import app.logging.LogTag;

/**
 * On dispose it clears the banner ad factory. kind only changes the log message.
 */
public final class AdLifecycleObserver implements V.E_2 {
    public final int kind;
    public final BannerAdFactory adLoader;

    public AdLifecycleObserver(BannerAdFactory bannerAdFactory, int variant) {
        this.kind = variant;
        this.adLoader = bannerAdFactory;
    }

    @Override
    public final void dispose() {
        BannerAdFactory adLoader = this.adLoader;
        // kind 0 clears when the ad batches change, and the other kinds clear when the composition
        // goes away.
        switch (kind) {
            case 0:
                int i = LogTag.level;
                vh.a_2.a.a("%s", "AdBatches updated, clearing old batches");
                adLoader.clear();
                break;

            default:
                int j = LogTag.level;
                vh.a_2.a.a("%s", "Composition disposed, clearing BannerAdViewFactory");
                adLoader.clear();
                break;


        }


    }
}
