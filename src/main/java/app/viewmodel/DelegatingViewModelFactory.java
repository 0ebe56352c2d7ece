/*
 * Sends view model creation down one of two paths, chosen by whether the requested Class is a key
 * of the injected factory map. Mapped classes go to an internal HiltViewModelFactory of kind 0,
 * built from a holder of the app and retained components. All other classes go to the caller's
 * fallback factory. fromEntryPoint assembles these inputs from a component owner.
 */
package app.viewmodel;

import app.owner.ComponentOwner;

import app.bridge2.TaggedHolder;

import app.di2.ActivityComponentImpl;

import app.components.ComponentLookup;

import app.keys.ExtrasKey;

import app.maps.FactoryMap;

import app.lifecycle.ViewModel;
import app.lifecycle.ViewModelFactory;
import app.lifecycle.extras.CreationExtras;

import java.util.Map;

public final class DelegatingViewModelFactory implements ViewModelFactory {
    /**
     * Key under which HiltViewModelFactory reads an optional creation callback from
     * CreationExtras.
     */
    public static final ExtrasKey callbackKey = new ExtrasKey(23);
    public final Map factories;
    public final ViewModelFactory fallback;
    public final HiltViewModelFactory hiltFactory;

    public DelegatingViewModelFactory(FactoryMap factoryMap, ViewModelFactory viewModelFactory, TaggedHolder taggedHolder) {
        this.factories = factoryMap;
        this.fallback = viewModelFactory;
        // Kind 0 selects the branch that builds a view model component from this holder.
        this.hiltFactory = new HiltViewModelFactory(0, taggedHolder);
    }

    public static DelegatingViewModelFactory fromEntryPoint(ComponentOwner componentOwner, ViewModelFactory viewModelFactory) {
        FactoryEntryPoint factoryEntryPoint = (FactoryEntryPoint) ComponentLookup.get(FactoryEntryPoint.class, componentOwner);
        // Throws ClassCastException if the owner's entry point is some other implementation.
        ActivityComponentImpl component = (ActivityComponentImpl) factoryEntryPoint;
        return new DelegatingViewModelFactory(
                component.getViewModelKeys(),
                viewModelFactory,
                new TaggedHolder(component.appComponent, 3, component.retainedComponent));
    }

    @Override
    public final ViewModel create(Class cls) {
        // A mapped class needs CreationExtras to build its saved-state handle, so this extras-free
        // overload rejects it.
        if (this.factories.containsKey(cls)) {
            throw new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
        }
        return this.fallback.create(cls);
    }

    @Override
    public final ViewModel create(Class cls, CreationExtras creationExtras) {
        // Example: a class present in factories, created with extras, goes to hiltFactory; an
        // unmapped class goes to fallback with the same extras.
        if (this.factories.containsKey(cls)) {
            return this.hiltFactory.create(cls, creationExtras);
        }
        return this.fallback.create(cls, creationExtras);
    }
}
