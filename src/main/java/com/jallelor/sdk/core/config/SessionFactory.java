/*
 * Declares a factory that builds CoreComponent instances and JalleLor sessions and exposes a
 * shared context, crypto holder and timer. The nested SessionCreator is a static helper that calls
 * the factory's createSession with a new ActivityStateHelper and then updates its own counters.
 */
package com.jallelor.sdk.core.config;

import android.content.Context;

import com.jallelor.sdk.api.JalleLor;
import com.jallelor.sdk.core.animation2.ContextHolder;
import com.jallelor.sdk.core.defaults.SessionRequest;
import com.jallelor.sdk.core.motion.ActivityStateHelper;
import com.jallelor.sdk.core.state.SignedKeySource;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory {
    @NotNull
    CoreComponent createCoreComponent(@NotNull String first, @NotNull String second, @NotNull SessionRequest sessionRequest, @NotNull ActivityStateHelper activityStateHelper, @NotNull Job scope);

    @NotNull
    ContextHolder getCrypto();

    @NotNull
    SignedKeySource getTimer();

    @NotNull
    Context getContext();

    @NotNull
    JalleLor.Session createSession(@NotNull JalleLor.LaunchConfig cfg, @NotNull String first, @NotNull String second, @NotNull ActivityStateHelper activityStateHelper);

    final class SessionCreator {
        /**
         * Private counters that only createSession in this class touches; they have no effect on
         * the returned session.
         */
        private static int stepCount = 1;
        private static int stepSeed;

        /**
         * Each call creates a new ActivityStateHelper, so sessions never share one. After
         * delegating, stepCount is derived from stepSeed: with stepSeed 0, i1 is 0 and i2 is 0x55,
         * so stepCount becomes (0 + 85) % 128 = 85.
         */
        public static JalleLor.Session createSession(SessionFactory factory, JalleLor.LaunchConfig suppliedCfg, String first, String second) {
            JalleLor.Session session = factory.createSession(suppliedCfg, first, second, new ActivityStateHelper());
            int i = stepSeed;
            int i1 = i & 0x55;
            int i2 = -(-(i | 0x55));
            stepCount = ((i1 & i2) + (i2 | i1)) % 128;
            return session;
        }
    }

}
