/*
 * Receives two kinds of callback: an ErrorEvent through onError and a RandomCharSource through
 * onSource.
 */
package com.jallelor.sdk.core.capture;

import com.jallelor.sdk.core.timing.ErrorEvent;
import com.jallelor.sdk.core.timing.RandomCharSource;

import org.jetbrains.annotations.NotNull;

public interface ResultObserver {
void onError(@NotNull ErrorEvent error);

void onSource(@NotNull RandomCharSource source);
}
