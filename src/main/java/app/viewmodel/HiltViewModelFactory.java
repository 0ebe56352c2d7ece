/*
 * Creates view models in one of two ways, chosen by kind. In kind 0, the payload is a
 * TaggedHolder: each call builds a fresh view model component with a SavedStateHandle taken from
 * the extras. It then maps 24 string names to providers and picks a provider by the requested
 * class's name, or uses an assisted factory paired with a callback from the extras. In any other
 * kind, the payload is a Context: each call resolves the app component from it and returns a new
 * ViewModelFactoryImpl wrapping the extras.
 */
package app.viewmodel;

import app.bridge2.TaggedHolder;
import app.dispatch2.MapBuilder;

import app.di2.AppComponentImpl;
import app.di2.RetainedComponentImpl;
import app.di2.ViewModelComponentImpl;

import kotlin.jvm.functions.Function1;

import app.components.ComponentLookup;
import app.components.ContextComponents;

import app.keys.ExtrasKey;

import app.inject.ViewModelBinding;

import app.lifecycle.extras.CreationExtras;

import app.entry.ComponentEntryPoint;
import app.entry.ViewModelFactoryImpl;

import app.lifecycle.closeables.CloseableTracker;

import app.push.BasicPushNotificationBuilderCompanion;

import app.collect.BuiltMap;
import app.collect.IndexedMap;
import app.collect.Preconditions;

import app.lifecycle.SavedStateHandle;
import app.lifecycle.SavedStateHandleSupport;
import app.lifecycle.ViewModel;
import app.lifecycle.ViewModelFactory;

import android.content.Context;

import java.io.Closeable;

public final class HiltViewModelFactory implements ViewModelFactory {
    /**
     * Value 0 requires the payload to be a TaggedHolder; any other value requires a Context.
     */
    public final int kind;
    public final Object payload;

    public HiltViewModelFactory(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final ViewModel create(Class cls, CreationExtras creationExtras) {
        switch (this.kind) {
            case 0:
                {
                    // One instance per created view model; it is drained through the closeable
                    // registered below.
                    PendingCallbacks pendingCallbacks = new PendingCallbacks();
                    TaggedHolder taggedHolder = (TaggedHolder) this.payload;
                    // Created from the extras before the component is built, so injected view
                    // models of this component receive the same handle.
                    SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(creationExtras);
                    Class<ViewModelMapsEntryPoint> entryPointClass = ViewModelMapsEntryPoint.class;
                    // The holder's first and second values must be the app and retained
                    // components, or these casts throw ClassCastException.
                    ViewModelComponentImpl component = new ViewModelComponentImpl((AppComponentImpl) taggedHolder.first,
                            (RetainedComponentImpl) taggedHolder.second, savedStateHandle);
                    // The entry point is cast back to the implementation class to reach its
                    // provider fields.
                    ViewModelComponentImpl viewModelComponent =
                            (ViewModelComponentImpl) (ViewModelMapsEntryPoint) ComponentLookup.get(entryPointClass, component);
                    Preconditions.checkNonnegative(24, "expectedSize");
                    // The expected size, 24, matches the number of puts below, so adding a
                    // provider means raising this value too.
                    MapBuilder mapBuilder = new MapBuilder(24);
                    // Keys are compared with Class.getName() below, so a class whose name matches
                    // none of them gets a null binding.
                    mapBuilder.put("Yc.c", viewModelComponent.viewModelProvider1);
                    mapBuilder.put("Xb.d", viewModelComponent.viewModelProvider2);
                    mapBuilder.put("Zb.a", viewModelComponent.viewModelProvider3);
                    mapBuilder.put("Ub.b0", viewModelComponent.viewModelProvider4);
                    mapBuilder.put("Sc.h", viewModelComponent.viewModelProvider5);
                    mapBuilder.put("Tc.l", viewModelComponent.viewModelProvider6);
                    mapBuilder.put("tc.o", viewModelComponent.viewModelProvider7);
                    mapBuilder.put("id.m", viewModelComponent.viewModelProvider8);
                    mapBuilder.put("xc.J", viewModelComponent.viewModelProvider9);
                    mapBuilder.put("bd.c", viewModelComponent.viewModelProvider10);
                    mapBuilder.put("cd.f", viewModelComponent.viewModelProvider11);
                    mapBuilder.put("Tb.t", viewModelComponent.viewModelProvider12);
                    mapBuilder.put("Dc.p", viewModelComponent.viewModelProvider13);
                    mapBuilder.put("Gc.f", viewModelComponent.viewModelProvider14);
                    mapBuilder.put("zc.f", viewModelComponent.viewModelProvider15);
                    mapBuilder.put("Hc.p", viewModelComponent.viewModelProvider16);
                    mapBuilder.put("Jc.q", viewModelComponent.viewModelProvider17);
                    mapBuilder.put("Nc.o0", viewModelComponent.viewModelProvider18);
                    mapBuilder.put("Wc.e", viewModelComponent.viewModelProvider19);
                    mapBuilder.put("Xc.a", viewModelComponent.viewModelProvider20);
                    mapBuilder.put("ed.i", viewModelComponent.viewModelProvider21);
                    mapBuilder.put("ed.y", viewModelComponent.viewModelProvider22);
                    mapBuilder.put("id.E", viewModelComponent.viewModelProvider23);
                    mapBuilder.put("ld.v", viewModelComponent.viewModelProvider24);
                    BuiltMap providers = mapBuilder.build();
                    String name = cls.getName();
                    // Exact string match: a class named "Yc.c" gets viewModelProvider1, while an
                    // unknown name gets null.
                    ViewModelBinding binding = (ViewModelBinding) ((IndexedMap) providers).get(name);
                    ExtrasKey callbackKey = DelegatingViewModelFactory.callbackKey;
                    // Null when the caller put no callback into the extras.
                    Function1 function1 = (Function1) creationExtras.map.get(callbackKey);
                    ComponentLookup.get(ViewModelMapsEntryPoint.class, component);
                    // Assisted view model factories are looked up in an empty map
                    Object assistedFactory = IndexedMap.EMPTY.get(cls);
                    ViewModel viewModel;
                    // Without an assisted factory, the callback must be absent and a binding
                    // present. For example, no callback plus a found binding yields binding.get().
                    if (assistedFactory == null) {
                        if (function1 != null) {
                            throw new IllegalStateException("Found creation callback but class " + cls.getName()
                                    + " does not have an assisted factory specified in @HiltViewModel.");
                        }
                        if (binding == null) {
                            throw new IllegalStateException("Expected the @HiltViewModel-annotated class "
                                    + cls.getName()
                                    + " to be available in the multi-binding of @HiltViewModelMap but none was found.");
                        }
                        viewModel = (ViewModel) binding.get();
                    } else {
                        // A class may be registered in only one of the two maps; finding it in
                        // both is treated as an internal inconsistency.
                        if (binding != null) {
                            throw new AssertionError("Found the @HiltViewModel-annotated class " + cls.getName()
                                    + " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap.");
                        }
                        if (function1 == null) {
                            throw new IllegalStateException("Found @HiltViewModel-annotated class " + cls.getName()
                                    + " using @AssistedInject but no creation callback was provided in CreationExtras.");
                        }
                        // The callback receives the assisted factory and must return the view
                        // model.
                        viewModel = (ViewModel) function1.invoke(assistedFactory);
                    }
                    // Drains the pending callbacks once the view model is cleared
                    Closeable closeable = pendingCallbacks::drain;
                    CloseableTracker tracker = viewModel.tracker;
                    // With no tracker, the closeable is never registered, so the pending callbacks
                    // are not drained.
                    if (tracker != null) {
                        // If the view model is already cleared, the closeable runs at once rather
                        // than being queued and never run.
                        if (tracker.cleared) {
                            CloseableTracker.close(closeable);
                        } else {
                            // Holds the tracker's lock so this add cannot interleave with other
                            // access to the closeables list under that lock.
                            synchronized (tracker.lock) {
                                tracker.closeables.add(closeable);
                            }
                        }
                    }
                    return viewModel;
                }
            default:
                {
                    // Carries the creation extras into the returned factory.
                    BasicPushNotificationBuilderCompanion companion = new BasicPushNotificationBuilderCompanion(21, false);
                    companion.payload = creationExtras;
                    // The Context must supply a ComponentEntryPoint; a new retained component is
                    // created on every call.
                    AppComponentImpl appComponent = ((AppComponentImpl) (ComponentEntryPoint) ContextComponents.fromContext(
                            (Context) this.payload, ComponentEntryPoint.class)).appComponent;
                    RetainedComponentImpl retainedComponent = new RetainedComponentImpl(appComponent);
                    return new ViewModelFactoryImpl(retainedComponent, companion);
                }
        }
    }
}
