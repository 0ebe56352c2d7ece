package app.banner;

import ads.banner.BannerAdViewWrapper;
import ads.banner.LoadStatus;

import Ce.z_2;

import kotlin.coroutines.Continuation;

import tg.j_2;

public final class AdResultHandler implements j_2 {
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
   public final Object b(Object value, Continuation continuation) {
      LoadStatus status = (LoadStatus)value;
      // The status is stored for every value, even when no lazy load follows.
      this.adFactory.statuses.put(this.adSlotId, status);
      // Lazy loading starts only when the status is Auctioned and hasCallback is set.
      if (status == LoadStatus.Auctioned && this.hasCallback) {
         this.adLoader.loadLazyAd();
      }

      return z_2.a;
   }
}
