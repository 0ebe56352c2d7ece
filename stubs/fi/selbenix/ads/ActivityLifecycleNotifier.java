/*
 * The Richie ad SDK's activity watcher (fi.selbenix.ads.ActivityLifecycleNotifier), not in the
 * sources: tells when the given activity is destroyed, until it stops listening.
 */
package fi.selbenix.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityLifecycleNotifier {
    private final Activity mActivity;
    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                ActivityLifecycleNotifier.this.onActivityDestroyed();
            }
        }
    };

    protected ActivityLifecycleNotifier(Activity activity) {
        mActivity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(mCallbacks);
    }

    public abstract void onActivityDestroyed();

    public void stopListeningForActivityLifecycleCallbacks() {
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mCallbacks);
    }
}
