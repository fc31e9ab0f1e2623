// Stand-in for video.pano.CaptureSink, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** A GL context holder; the tree also names it n1 and EglBase. */
public interface CaptureSink {
    int[] defaultConfig = new int[0];
    int[] f = new int[0];

    /** The shared context a holder hands to other GL users (EglBase.Context). */
    interface CaptureSinkListener {
    }

    CaptureSinkListener getSharedContext();

    void m();

    void g();

    void e();

    void release();
}
