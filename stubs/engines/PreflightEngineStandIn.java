/*
 * A stand-in for the document-capture SDK's native preflight engine (libPreflight, not on this
 * host), for runs and tests under Robolectric (not part of the app): a shadow of
 * Preflight_WrapperJNI for the members the SDK calls, the Size setters, which keep the width and
 * height on the Size proxy (stubs/imaging) as the engine keeps them in native memory. Named in
 * src/test/resources/robolectric.properties.
 */
package engines;

import c.a.a.g.e.Size;
import com.lorvarex.sdk.wrappers.preflight.Preflight_WrapperJNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Preflight_WrapperJNI.class)
public class PreflightEngineStandIn {

    @Implementation
    protected static void Size_width_set(long cPtr, Size size, float width) {
        size.width = width;
    }

    @Implementation
    protected static float Size_width_get(long cPtr, Size size) {
        return size.width;
    }

    @Implementation
    protected static void Size_height_set(long cPtr, Size size, float height) {
        size.height = height;
    }

    @Implementation
    protected static float Size_height_get(long cPtr, Size size) {
        return size.height;
    }
}
