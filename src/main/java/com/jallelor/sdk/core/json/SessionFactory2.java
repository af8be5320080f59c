/*
 * Declares one factory method that builds a CaptureCallbacks from an Android context, a settings
 * store, token, version string, request config, a SessionFactory, a capture callback, a URL and a
 * CaptureListener.
 */
package com.jallelor.sdk.core.json;

import android.content.Context;

import com.jallelor.sdk.core.defaults.Defaults;
import com.jallelor.sdk.core.capture.CaptureCallback;
import com.jallelor.sdk.core.state.SettingsStore;
import com.jallelor.sdk.core.transientmode.SessionFactory;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory2 {

  @NotNull CaptureCallbacks createSession(
      @NotNull Context context,
      @NotNull SettingsStore state,
      @NotNull String token,
      @NotNull String clientFeatureVersion,
      @NotNull Defaults.ProveRequest config,
      @NotNull SessionFactory sessionFactory,
      @NotNull CaptureCallback callback,
      @NotNull String url,
      @NotNull CaptureCallbacks.CaptureListener listener);
}
