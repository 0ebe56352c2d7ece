package app.di2;

import app.service.HolderEntryPoint;

/**
 * Keeps the app component so service code can reach it through HolderEntryPoint.
 */
public final class ComponentHolder implements t9.a_2, HolderEntryPoint {
    public final AppComponent2 module;

    public ComponentHolder(AppComponent2 appComponent2) {
        this.module = appComponent2;
    }
}
