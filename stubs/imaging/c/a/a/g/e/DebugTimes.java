package c.a.a.g.e;

/**
 * Stand-in for the SWIG proxy of libPreflight's DebugTimes (the native image engine is not on this
 * host): Preflight_WrapperJNI names it; nothing in the build reads it.
 */
public class DebugTimes {
    public long cPtr;
}
