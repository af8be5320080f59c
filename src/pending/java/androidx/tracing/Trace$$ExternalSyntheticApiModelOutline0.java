/*
 * Static helpers, keeping no state, each wrap one platform constructor or one cache lookup and
 * return its result; doNothing does no work.
 */
package androidx.tracing;

import android.view.accessibility.AccessibilityNodeInfo;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void doNothing() {
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static DelegateLastClassLoader createDelegateLastClassLoader(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Returns whatever the given object's get yields for cls; a null _this throws
     * NullPointerException.
     */
    public static Object getFromCache(ClassValueCtorCache$cache$1 _this, Class cls) {
        return _this.get(cls);
    }
}
