/*
 * Keeps a FaceState and a CaptureSnapshot that are fixed at construction, and exposes them through
 * getState, isReady and getConfig. Each getter wraps this in an Object array and calls dispatch,
 * passing a fixed key/lock pair and four seeds from JalleLor.SuccessResult.nextSeed. dispatch
 * derives a selector from these numbers and routes the call to one of three private readers of the
 * fields. Every reader also advances the static counters, which all instances share.
 */
package com.jallelor.sdk.core.face;

import com.jallelor.sdk.api.JalleLor;
import com.jallelor.sdk.core.frame.CaptureSnapshot;

public final class StateHolder {
    private static int primaryCounter = 1;
    private static int secondaryCounter;
    private final CaptureSnapshot config;
    private final FaceState state;

    public StateHolder(FaceState faceState, CaptureSnapshot captureSnapshot) {
        this.state = faceState;
        this.config = captureSnapshot;
    }

    public final FaceState getState() {
        Object[] args = {this};
        int gamma = JalleLor.SuccessResult.nextSeed();
        int alpha = JalleLor.SuccessResult.nextSeed();
        int delta = JalleLor.SuccessResult.nextSeed();
        // The argument order differs from the declaration: the fixed pair goes into key and lock,
        // and the fourth seed into beta.
        return (FaceState) dispatch(alpha, 305477578, -305477578, JalleLor.SuccessResult.nextSeed(), gamma, delta, args);
    }

    public final boolean isReady() {
        Object[] args = {this};
        int gamma = JalleLor.SuccessResult.nextSeed();
        int alpha = JalleLor.SuccessResult.nextSeed();
        int delta = JalleLor.SuccessResult.nextSeed();
        // The Boolean cast matches isReadyInternal, the only reader that returns a boolean.
        return (Boolean) dispatch(alpha, 972923794, -972923792, JalleLor.SuccessResult.nextSeed(), gamma, delta, args);
    }

    public final CaptureSnapshot getConfig() {
        Object[] args = {this};
        int gamma = JalleLor.SuccessResult.nextSeed();
        int alpha = JalleLor.SuccessResult.nextSeed();
        int delta = JalleLor.SuccessResult.nextSeed();
        return (CaptureSnapshot) dispatch(alpha, -386855152, 386855153, JalleLor.SuccessResult.nextSeed(), gamma, delta, args);
    }

    // Picks the implementation from the arithmetic on the key and lock arguments.
    public static Object dispatch(int alpha, int key, int lock, int beta, int gamma, int delta, Object[] args) {
        int notKey = ~key;
        int low = ~(notKey | gamma) | lock;
        int notLock = ~lock;
        int notGamma = ~gamma;
        int mid = ~(notKey | notLock) | ~(notLock | notGamma);
        int high = ~(gamma | notLock) | ~(notKey | notGamma);
        int sum = key + lock + alpha + 417615942 * delta + 566850886 * beta;
        int sumSquared = sum * sum;
        int hash = key * -1357469509 + 140661806 + lock * -1357469617 + low * 108 + mid * 108 + high * 108 + alpha * -1357469401
                + delta * 1137340586 + beta * 304092074 + sumSquared * 1282146304;
        // As in the hash above, low, mid and high share a weight here, so only their sum affects
        // the selector.
        int selector = -370608051 * key + 147849216 + -2147356519 * lock + low * 1776748468 + mid * 1776748468 + 1776748468 * high
                + 1406140416 * alpha + -354418688 * delta + -85983232 * beta + -608960512 * sumSquared + hash * hash * 1158414336;
        // A selector of 1 reads the config, 2 reads the readiness flag, and any other value reads
        // the state.
        if (selector != 1) {
            if (selector != 2) {
                return getStateInternal(args);
            }
            return isReadyInternal(args);
        }
        return getConfigInternal(args);
    }

    private static Object getConfigInternal(Object[] args) {
        StateHolder holder = (StateHolder) args[0];
        int counter = primaryCounter;
        int counterAnd = counter & 0x33;
        int counterOr = -(-(counter | 0x33));
        // Twice the or minus the xor equals a plain sum, so next is primaryCounter + 0x33.
        int next = ((counterAnd | counterOr) << 1) - (counterOr ^ counterAnd);
        secondaryCounter = next % 128;
        int parity = next % 2;
        CaptureSnapshot config = holder.config;
        if (parity != 0) {
            throw null;
        }
        return config;
    }

    private static Object isReadyInternal(Object[] args) {
        StateHolder holder = (StateHolder) args[0];
        int next = primaryCounter + 53;
        secondaryCounter = next % 128;
        int parity = next % 2;
        FaceState state = holder.state;
        if (parity != 0) {
            FaceState noFace = FaceState.NO_FACE;
            throw null;
        }
        // Only READY counts as ready; every other state yields FALSE after the counter update
        // below.
        if (state == FaceState.READY) {
            int current = primaryCounter;
            int currentXor = current ^ 0xb;
            int currentCarry = (current & 0xb | currentXor) << 1;
            int negatedXor = -currentXor;
            // The carry and negated xor add up to primaryCounter + 0xb, stored modulo 128.
            secondaryCounter = ((currentCarry & negatedXor) + (currentCarry | negatedXor)) % 128;
            return true;
        }
        primaryCounter = (secondaryCounter + 29) % 128;
        return Boolean.FALSE;
    }

    private static Object getStateInternal(Object[] args) {
        StateHolder holder = (StateHolder) args[0];
        // -2 - ~(x) equals x - 1, so next is primaryCounter + 45.
        int next = -2 - ~(primaryCounter + 46);
        int nextMod = next % 128;
        secondaryCounter = nextMod;
        int parity = next % 2;
        FaceState state = holder.state;
        if (parity != 0) {
            int trap = 99 / 0;
        }
        // primaryCounter becomes (primaryCounter + 45) % 128 + 111, reduced modulo 128 again.
        nextMod += 111;
        primaryCounter = nextMod % 128;
        if (nextMod % 2 == 0) {
            int trap = 78 / 0;
        }
        return state;
    }
}
