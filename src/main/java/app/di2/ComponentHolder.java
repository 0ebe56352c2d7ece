/*
 * Service-level Hilt component that holds only the application component passed in, exposed as its
 * module field.
 */
package app.di2;

import app.service.HolderEntryPoint;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ComponentHolder implements GeneratedComponent, ServiceComponent, HolderEntryPoint {
    public final AppComponent2 module;

    public ComponentHolder(AppComponent2 appComponent2) {
        this.module = appComponent2;
    }
}
