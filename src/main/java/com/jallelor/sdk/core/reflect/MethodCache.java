package com.jallelor.sdk.core.reflect;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Methods called by reflection, kept by id. The numbers a caller gives resolve name the target's
 * class in the obfuscator's encoding and stay undecoded: the method is looked up, public and
 * static, on the class of its first parameter type, where this SDK declares its targets
 * (marker.Checkpoint.do), and kept under the caller's key.
 */
public final class MethodCache {
    private static final Map<Integer, Method> methods = new ConcurrentHashMap<>();

    private MethodCache() {
    }

    public static Object cached(int id) {
        return methods.get(id);
    }

    public static Object resolve(int classA, char classB, int classC, int key, boolean declared, String name,
            Class<?>[] parameterTypes) throws NoSuchMethodException {
        Method method = parameterTypes[0].getMethod(name, parameterTypes);
        methods.put(key, method);
        return method;
    }
}
