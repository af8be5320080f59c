/*
 * A FragmentActivity base class that injects its dependencies through an ActivityComponentManager
 * built on first use. The constructor registers a listener that calls inject once the context is
 * available. onCreate then tells the manager the activity was created, and onDestroy tells it the
 * activity was destroyed. The default ViewModel factory is wrapped through ViewModelFactoryHelper,
 * so ViewModels made by that factory go through the injecting factory.
 */
package com.fenlalin.online.nhsonline;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectedActivity extends FragmentActivity
        implements GeneratedComponentManager {

    /**
     * volatile, so the double-checked creation in lazyComponentManager shows other threads a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    public InjectedActivity() {
        super();
        registerContextListener();
    }

    private void injectOnCreate() {
        lazyComponentManager().onActivityCreated();
    }

    @Override
    public final Object generatedComponent() {
        return lazyComponentManager().generatedComponent();
    }

    public GeneratedComponentManager componentManager() {
        return lazyComponentManager();
    }

    public final ActivityComponentManager lazyComponentManager() {
        // Double-checked locking: the second null check inside the lock stops two threads from
        // each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryHelper.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The flag turns any later call into a no-op. The generated component must be a
        // MainActivityInjector, or the cast throws ClassCastException.
        if (!injected) {
            injected = true;
            ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) Casts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectOnCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lazyComponentManager().onActivityDestroyed();
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }
}
