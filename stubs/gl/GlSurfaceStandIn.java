/*
 * A stand-in for the window surface and the GL thread of android.opengl.GLSurfaceView under Robolectric, which has
 * neither (its GLSurfaceView never gets a surface, and there is no EGL to draw with) (not part of the app): a shadow
 * of GLSurfaceView that gives the view a surface once it is attached to a window (of its laid-out size, and each new
 * size; taken back when it is detached) and runs its renderer on a thread of its own, in order: onSurfaceCreated,
 * onSurfaceChanged, a frame after each change and one for each requestRender (it draws only when asked, as
 * RENDERMODE_WHEN_DIRTY), and the events queued. The renderer's GL calls go to GlesRecorder. Named in
 * src/test/resources/robolectric.properties.
 */
package gl;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GlSurfaceStandIn extends ShadowGLSurfaceView {
    @RealObject private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private ExecutorService glThread;
    private boolean hasSurface;
    private final View.OnLayoutChangeListener window = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, right - left, bottom - top);
        }
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        glThread = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "GLThread stand-in");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        glThread.execute(event);
    }

    @Implementation
    protected void requestRender() {
        glThread.execute(() -> {
            if (hasSurface) {
                renderer.onDrawFrame(null);
            }
        });
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        glThread.execute(() -> {
            hasSurface = true;
            renderer.onSurfaceCreated(null, null);
        });
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        glThread.execute(() -> renderer.onSurfaceChanged(null, width, height));
        requestRender();
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        glThread.execute(() -> hasSurface = false);
    }

    @Implementation
    protected void onAttachedToWindow() {
        if (renderer != null) {
            view.surfaceCreated(view.getHolder());
            view.addOnLayoutChangeListener(window);
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (renderer != null) {
            view.removeOnLayoutChangeListener(window);
            view.surfaceDestroyed(view.getHolder());
        }
    }
}
