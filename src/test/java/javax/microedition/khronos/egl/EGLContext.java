package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Test-only copy of the platform class. Robolectric loads javax.* outside its sandbox, where EGL10's
 * implementation (EGLImpl, GLImpl) has no native side and cannot even load; the GPU classes hold an
 * EGL10 and the solutions take an EGL10 context. This EGL (with EGL10 here) reports no current
 * context, as on a thread without GL.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL10) () -> EGL10.EGL_NO_CONTEXT;

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
