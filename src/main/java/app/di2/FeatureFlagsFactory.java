/*
 * Combines the application component with a SingletonComponent and implements several listener and
 * configuration interfaces on top of them. createFeatureFlags builds a fresh flag set on each
 * call: 24 string keys, each mapped to Boolean.TRUE, collected in a builder and wrapped in a
 * u9.b_2.
 */
package app.di2;

import app.activity.lifecycle.LifecycleCallbacks;

import B3.g1_2;

import configuration.ui.ConfigUiListener;

import h7.J_2;
import h7.q_2;

public final class FeatureFlagsFactory implements q9.a_2, q9.g_2, t9.a_2, RemoteConfigSnapshot, LifecycleCallbacks, ConfigUiListener {
    public final AppComponent2 appComponent;
    public final SingletonComponent featureSet;

    public FeatureFlagsFactory(AppComponent2 appComponent2, SingletonComponent component) {
        this.appComponent = appComponent2;
        this.featureSet = component;
    }

    public final u9.b_2 createFeatureFlags() {
        q_2.f(24, "expectedSize");
        // Sized for 24, the number of keys added below; every key is set to TRUE, so no key in
        // this set maps to false.
        g1_2 builder = new g1_2(24);
        Boolean enabled = Boolean.TRUE;
        builder.y("Yc.c", enabled);
        builder.y("Xb.d", enabled);
        builder.y("Zb.a", enabled);
        builder.y("Ub.b0", enabled);
        builder.y("Sc.h", enabled);
        builder.y("Tc.l", enabled);
        builder.y("tc.o", enabled);
        builder.y("id.m", enabled);
        builder.y("xc.J", enabled);
        builder.y("bd.c", enabled);
        builder.y("cd.f", enabled);
        builder.y("Tb.t", enabled);
        builder.y("Dc.p", enabled);
        builder.y("Gc.f", enabled);
        builder.y("zc.f", enabled);
        builder.y("Hc.p", enabled);
        builder.y("Jc.q", enabled);
        builder.y("Nc.o0", enabled);
        builder.y("Wc.e", enabled);
        builder.y("Xc.a", enabled);
        builder.y("ed.i", enabled);
        builder.y("ed.y", enabled);
        builder.y("id.E", enabled);
        builder.y("ld.v", enabled);
        // Nothing is cached; each call builds and wraps a new set.
        J_2 keys = builder.h();
        u9.b_2 featureSet2 = new u9.b_2(keys);
        return featureSet2;
    }
}
