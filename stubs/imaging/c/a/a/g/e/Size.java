package c.a.a.g.e;

/**
 * Stand-in for the SWIG proxy of libPreflight's Size (the native image engine is not on this
 * host): the width and height that Preflight_WrapperJNI.Size_width_set/Size_height_set write
 * (see the engine's stand-in, stubs/engines/PreflightEngineStandIn.java) are kept here.
 */
public class Size {
    public long cPtr;
    public float width;
    public float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
