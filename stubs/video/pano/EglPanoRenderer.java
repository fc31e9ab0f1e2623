// Stand-in for video.pano.EglPanoRenderer, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Holds no GL state here: no EGL14 display exists on this host. */
public class EglPanoRenderer implements CaptureSink {
    public static class EglContextConfig implements CaptureSink.CaptureSinkListener {
        public EglContextConfig(android.opengl.EGLContext context) {
        }
    }

    private final EglContextConfig context;

    public EglPanoRenderer(EglContextConfig context, int[] configAttr) {
        this.context = context;
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public CaptureSink.CaptureSinkListener getSharedContext() {
        return context;
    }

    @Override
    public void m() {
    }

    @Override
    public void g() {
    }

    @Override
    public void e() {
    }

    @Override
    public void release() {
    }
}
