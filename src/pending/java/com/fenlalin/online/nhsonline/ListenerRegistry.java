/*
 * Static helpers built around a shared ItemList registry. Each helper returns normally only when
 * the list it checks is empty or, for the registry, null. With a non-empty list, a helper runs
 * TypeChecks.requireType on the first element and then throws instead of returning. On an empty
 * list, createPair returns a pair of a CallbackPair holding both callbacks, and null.
 */
package com.fenlalin.online.nhsonline;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public abstract class ListenerRegistry {

    /**
     * Public and mutable. verifyNotEmpty and checkNotEmpty each copy it into a local once before
     * checking it.
     */
    public static ItemList registry;

    public static final ItemList getRegistry() {
        return registry;
    }

    public static final void validateAll(ItemList listeners, TargetNode listener, TargetNode otherListener, Map callbacks) {
        if (listeners.size() > 0) {
            TypeChecks.requireType(listeners.get(0));
            if (callbacks != null) {
                CallbackPair entry = (CallbackPair) callbacks.get(null);
            }
            throw null;
        }
    }

    public static final void verifyNotEmpty(TargetNode listener, SourceRef source) {
        ItemList currentRegistry = registry;
        if (currentRegistry != null && !currentRegistry.isEmpty()) {
            if (source == null || SourceRefs.resolve(source) == null) {
                SetsKt.emptySet();
            }
            if (currentRegistry.size() > 0) {
                TypeChecks.requireType(currentRegistry.get(0));
                throw null;
            }
        }
    }

    public static final void checkNotEmpty(TargetNode listener) {
        ItemList currentRegistry = registry;
        if (currentRegistry != null && currentRegistry.size() > 0) {
            TypeChecks.requireType(currentRegistry.get(0));
            throw null;
        }
    }

    public static final Pair createPair(ItemList listeners, TargetNode listener, boolean strict, Function1 callback, Function1 otherCallback) {
        if (listeners.size() > 0) {
            TypeChecks.requireType(listeners.get(0));
            throw null;
        }
        // The second half of the returned pair is always null.
        return TuplesKt.to(new CallbackPair(callback, otherCallback), null);
    }
}
