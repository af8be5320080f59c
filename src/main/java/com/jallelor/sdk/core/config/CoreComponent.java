/*
 * Defines the contract for a core component: non-null accessors for the Android context and
 * several services, a factory method for per-session Dependencies, and lifecycle calls. The
 * interface imposes no call order among start2, stop2 and release, so any required sequence is up
 * to implementers.
 */
package com.jallelor.sdk.core.config;

import android.content.Context;

import com.jallelor.sdk.core.animation2.ContextHolder;
import com.jallelor.sdk.core.camera.NumberSource;
import com.jallelor.sdk.core.capture.CoreServices;
import com.jallelor.sdk.core.defaults.SessionRequest;
import com.jallelor.sdk.core.session.SessionParams;
import com.jallelor.sdk.core.state.EventFlow;
import com.jallelor.sdk.core.state.FrameStreamer;
import com.jallelor.sdk.core.state.NativeBridge2;
import com.jallelor.sdk.core.state.StateListener;

import org.jetbrains.annotations.NotNull;

public interface CoreComponent {

    @NotNull
    StateListener getSessionOptions();
    /**
     * The component is passed in explicitly, so an implementation may build dependencies for a
     * component other than the one receiving the call.
     */
    @NotNull
    Dependencies createDependencies(@NotNull CoreComponent coreComponent, @NotNull SessionParams params, @NotNull NumberSource animationTimers);
    @NotNull
    ContextHolder getCrypto();

    @NotNull
    Context getContext();
    @NotNull
    FrameStreamer getNetwork();
    @NotNull
    EventFlow getStorage();
    @NotNull
    SessionRequest getPreferences();

    void start2();
    void stop2();

    @NotNull
    NativeBridge2 getNativeBridge();

    /**
     * Kept separate from stop2, so callers can stop a component without releasing it.
     */
    void release();

    @NotNull
    CoreServices getByteSource();

}
