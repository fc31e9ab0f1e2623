/*
 * Builds CaptureSink renderers backed by either the javax.microedition GLES path or the
 * android.opengl EGL14 path. The explicit factories let a caller pick one path and optionally
 * share an existing context of the matching type. createRenderer chooses the path for callers that
 * don't pick.
 */
package video.pano;

import javax.microedition.khronos.egl.EGLContext;

public final class EngineFactory {
    public static CaptureSink createDefaultRenderer() {
        // A null listener means no shared context, so this gets EGL14 whenever it is supported.
        return createRenderer(null, CaptureSink.defaultConfig);
    }

    public static CaptureSink createRendererWithConfig(CaptureSink.CaptureSinkListener rendererClient) {
        return createRenderer(rendererClient, CaptureSink.defaultConfig);
    }

    public static CaptureSink createGlesRendererFromContext(EGLContext eglContext, int[] configAttr) {
        // Wrapping the caller's context lets the renderer share it; the no-context variants pass
        // null instead.
        return new GlesPanoRenderer(new GlesPanoRenderer.GlesContextConfig(eglContext), configAttr);
    }

    public static CaptureSink createGlesRenderer(int[] configAttr) {
        return new GlesPanoRenderer(null, configAttr);
    }

    public static CaptureSink createEglRendererFromContext(android.opengl.EGLContext eglContext, int[] configAttr) {
        return new EglPanoRenderer(new EglPanoRenderer.EglContextConfig(eglContext), configAttr);
    }

    public static CaptureSink createEglRenderer(int[] configAttr) {
        return new EglPanoRenderer(null, configAttr);
    }

    // Prefers the EGL14 renderer when it is supported and the given context fits it.
    public static CaptureSink createRenderer(CaptureSink.CaptureSinkListener rendererClient, int[] configAttr) {
        // A listener that is not an EglContextConfig skips EGL14 even when it is supported, so a
        // GLES context config is never cast to the EGL type.
        if (EglPanoRenderer.isSupported() && (rendererClient == null || rendererClient instanceof EglPanoRenderer.EglContextConfig)) {
            return new EglPanoRenderer((EglPanoRenderer.EglContextConfig) rendererClient, configAttr);
        }
        // Reached with a null listener only when EGL14 is unsupported; a non-null listener here
        // must be a GlesContextConfig for the cast to succeed.
        return new GlesPanoRenderer((GlesPanoRenderer.GlesContextConfig) rendererClient, configAttr);
    }

}
