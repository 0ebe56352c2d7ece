/*
 * Clears a BannerAdFactory when a Compose DisposableEffect is disposed. The int given at
 * construction only chooses which debug message is logged, and every kind then makes the same
 * clear() call on the stored factory.
 */
package app.feed;

import androidx.compose.runtime.DisposableEffectResult;
import app.banner.BannerAdFactory;
import logging.AppLogger;

public final class AdLifecycleObserver implements DisposableEffectResult {
    public final int kind;
    public final BannerAdFactory adLoader;

    public AdLifecycleObserver(BannerAdFactory bannerAdFactory, int variant) {
        this.kind = variant;
        this.adLoader = bannerAdFactory;
    }

    @Override
    public final void dispose() {
        BannerAdFactory adLoader = this.adLoader;
        // Kind 0 logs the batch-update message, and any other value logs the composition-disposed
        // message.
        switch (kind) {
            case 0:
                AppLogger.INSTANCE.debug("%s", "AdBatches updated, clearing old batches");
                adLoader.clear();
                break;

            default:
                AppLogger.INSTANCE.debug("%s", "Composition disposed, clearing BannerAdViewFactory");
                adLoader.clear();
                break;


        }


    }
}
