/*
 * Receives UI state changes as JalleLor.UIState values and error events as JalleLor.Event values;
 * both arguments are non-null.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.api.JalleLor;

import org.jetbrains.annotations.NotNull;

public interface StateListener {
    void onUiStateChanged(@NotNull JalleLor.UIState state);

    void onError(@NotNull JalleLor.Event event);
}
