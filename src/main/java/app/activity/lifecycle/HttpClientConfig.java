package app.activity.lifecycle;

import android.os.Build;

import app.ui.util.CollectionUtils;
import kotlin.collections.EmptyList;
import kotlin.collections.builders.ListBuilder;
import network.adapters.BaseCallAdapterFactory;
import network.adapters.LegacyCallAdapterFactory;
import network.adapters.ModernCallAdapterFactory;
import network.http.HttpClient;

import java.util.List;

public final class HttpClientConfig {

    public final HttpClient client;
    /**
     * Both lists are built once and are immutable after construction.
     */
    public final ListBuilder converterFactories;
    public final ListBuilder callAdapterFactories;

    public HttpClientConfig(
            HttpClient client,
            List converterFactory
    ) {
        // No extra adapter factories are added ahead of the built-in ones.
        EmptyList adapterFactories = EmptyList.INSTANCE;
        this.client = client;
        ListBuilder convertersBuilder = CollectionUtils.createListBuilder();
        convertersBuilder.addAll(converterFactory);
        this.converterFactories = (ListBuilder) CollectionUtils.buildImmutableList(
                convertersBuilder
        );
        ListBuilder adaptersBuilder = CollectionUtils.createListBuilder();
        adaptersBuilder.addAll(adapterFactories);
        // The base factory always comes first, so it is checked before the version-specific one.
        adaptersBuilder.add(new BaseCallAdapterFactory());
        // Android P and later get the modern adapter; older versions get the legacy one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            adaptersBuilder.add(new ModernCallAdapterFactory());
        } else {
            adaptersBuilder.add(new LegacyCallAdapterFactory());
        }
        this.callAdapterFactories = (ListBuilder) CollectionUtils.buildImmutableList(
                adaptersBuilder
        );
    }
}
