/*
 * Groups the two non-null objects a session gets from CoreComponent.createDependencies: a
 * FrameBatchFetcher and a Launcher.
 */
package com.jallelor.sdk.core.config;

import com.jallelor.sdk.core.state.Launcher;
import com.jallelor.sdk.core.state.FrameBatchFetcher;

import org.jetbrains.annotations.NotNull;

public interface Dependencies {

    @NotNull
    FrameBatchFetcher getSettings();

    @NotNull
    Launcher getClock();
}
