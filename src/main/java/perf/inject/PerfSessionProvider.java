/*
 * Factory that pulls seven dependencies from injected providers on each get call and builds a
 * BasicPushNotificationBuilderCompanion from them. Nothing is cached here: every get asks each
 * provider again and returns a new object, so any sharing depends on the providers. The
 * constructor receives the providers in an order that differs from the field declarations, and get
 * reads them in the order the target constructor takes.
 */
package perf.inject;

import app.device.RemoteConfigSnapshot;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import deps.DependencyProvider;

import di.ValueProvider;

import factory.ProviderFactory;

import installations.InstallationIdProvider;

import perf.modules.InjectedProvider;
import perf.settings.ConfigSource;

public final class PerfSessionProvider implements ProviderFactory {
    public final ValueProvider configProvider;
    public final ValueProvider primaryLogger;
    public final ValueProvider remoteConfigManager;
    public final ValueProvider secondaryLogger;
    public final ValueProvider sessionManager;
    public final ValueProvider sessionRepo;
    public final ValueProvider sessionStore;

    /**
     * As get's casts show, sessionRepo supplies an InstallationIdProvider and sessionStore
     * supplies a ConfigSource, despite their names.
     */
    public PerfSessionProvider(InjectedProvider lifecycleConfigProvider, InjectedProvider primaryLogger, InjectedProvider sessionRepo, InjectedProvider secondaryLogger, InjectedProvider remoteConfigManager, InjectedProvider sessionStore, InjectedProvider sessionManager) {
        this.configProvider = lifecycleConfigProvider;
        this.primaryLogger = primaryLogger;
        this.sessionRepo = sessionRepo;
        this.secondaryLogger = secondaryLogger;
        this.remoteConfigManager = remoteConfigManager;
        this.sessionStore = sessionStore;
        this.sessionManager = sessionManager;
    }

    @Override
    public final Object get() {
        // The providers are asked in this order. A provider that yields an object of another type
        // makes its cast throw ClassCastException before anything is built.
        RemoteConfigSnapshot remoteConfigSnapshot = (RemoteConfigSnapshot) this.configProvider.get();
        DependencyProvider primary = (DependencyProvider) this.primaryLogger.get();
        InstallationIdProvider installationIds = (InstallationIdProvider) this.sessionRepo.get();
        DependencyProvider secondary = (DependencyProvider) this.secondaryLogger.get();
        RemoteConfigManager remoteConfigManager = (RemoteConfigManager) this.remoteConfigManager.get();
        ConfigSource configSource = (ConfigSource) this.sessionStore.get();
        SessionManager sessionManager = (SessionManager) this.sessionManager.get();
        // Both DependencyProvider arguments have the same type, so swapping primary and secondary
        // would still compile but pass each in the other position.
        return new BasicPushNotificationBuilderCompanion(remoteConfigSnapshot, primary, installationIds, secondary, remoteConfigManager, configSource, sessionManager);
    }
}
