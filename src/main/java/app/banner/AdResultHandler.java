/*
 * Collects ad load states from a flow and records each one in the factory's status map under this
 * handler's slot id. It also calls loadLazyAd on the wrapper, but only when that state is
 * Auctioned and the handler was built with a callback.
 */
package app.banner;

import ads.banner.BannerAdViewWrapper;
import ads.banner.AdLoadState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class AdResultHandler implements FlowCollector {
   public final BannerAdFactory adFactory;
   public final BannerAdViewWrapper adLoader;
   public final String adSlotId;
   public final boolean hasCallback;

   public AdResultHandler(BannerAdFactory factory, String slotId, boolean callback, BannerAdViewWrapper loader) {
      this.adFactory = factory;
      this.adSlotId = slotId;
      this.hasCallback = callback;
      this.adLoader = loader;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      AdLoadState status = (AdLoadState)value;
      this.adFactory.getStatuses().put(this.adSlotId, status);
      // Any other state, or a handler without a callback, only updates the map and returns Unit.
      if (status == AdLoadState.Auctioned && this.hasCallback) {
         this.adLoader.loadLazyAd();
      }

      return Unit.INSTANCE;
   }
}
