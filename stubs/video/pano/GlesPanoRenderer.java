// Stand-in for video.pano.GlesPanoRenderer, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import javax.microedition.khronos.egl.EGLContext;

/** Holds no GL state here: no EGL10 display exists on this host. */
public class GlesPanoRenderer implements CaptureSink {
    public static class GlesContextConfig implements CaptureSink.CaptureSinkListener {
        public GlesContextConfig(EGLContext context) {
        }
    }

    private final GlesContextConfig context;

    public GlesPanoRenderer(GlesContextConfig context, int[] configAttr) {
        this.context = context;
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
