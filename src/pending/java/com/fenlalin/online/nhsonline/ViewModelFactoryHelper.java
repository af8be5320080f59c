/*
 * Wraps a host's default ViewModel factory in an InjectingViewModelFactory. createViewModelFactory
 * gets the ViewModelFactoryEntryPoint from the host through EntryPoints.get and takes its
 * ViewModelFactoryModule. The module wraps the default factory together with its own factory map
 * and scope.
 */
package com.fenlalin.online.nhsonline;

import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public abstract class ViewModelFactoryHelper {

    public static androidx.lifecycle.ViewModelProvider.Factory
    createViewModelFactory(ComponentHost activityOrFragment,
                           ViewModelProvider.Factory defaultFactory) {
        // The cast throws ClassCastException if EntryPoints.get returns an object of another type.
        ViewModelFactoryEntryPoint entryPoint =
            (ViewModelFactoryEntryPoint) EntryPoints.get(activityOrFragment, ViewModelFactoryEntryPoint.class);
        return entryPoint.getFactories().createFactory(activityOrFragment, defaultFactory);
    }

    public interface ViewModelFactoryEntryPoint {
        ViewModelFactoryModule getFactories();
    }

    public static final class ViewModelFactoryModule {
        public final ScopeProvider scope;

        public final Map factoryMap;

        public ViewModelFactoryModule(Map factoryMap, ScopeProvider scope) {
            this.factoryMap = factoryMap;
            this.scope = scope;
        }

        /**
         * The host argument is not used; only the default factory shapes the result.
         */
        public ViewModelProvider.Factory createFactory(ComponentHost activityOrFragment,
                                                       ViewModelProvider.Factory defaultFactory) {
            return wrapFactory(defaultFactory);
        }

        public final ViewModelProvider.Factory wrapFactory(ViewModelProvider.Factory existingFactory) {
            return new InjectingViewModelFactory(factoryMap, (ViewModelProvider.Factory) Checks.requireNonNull(existingFactory), scope);
        }
    }
}
