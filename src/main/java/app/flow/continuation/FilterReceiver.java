/*
 * RepositoryBase subclass that passes dispatchers and network checker to the base and adds only a
 * held NotificationHistoryCache.
 */
package app.flow.continuation;

import app.connectivity.AppDispatchers;
import app.connectivity.NetworkChecker;

import notifications.NotificationHistoryCache;

public final class FilterReceiver extends RepositoryBase {
   public final NotificationHistoryCache filter;

   public FilterReceiver(AppDispatchers dispatchers, NetworkChecker networkChecker, NotificationHistoryCache filter) {
      super(dispatchers, networkChecker);
      this.filter = filter;
   }
}
