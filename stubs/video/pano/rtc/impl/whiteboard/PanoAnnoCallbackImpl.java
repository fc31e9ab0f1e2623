// Stand-in for video.pano.rtc.impl.whiteboard.PanoAnnoCallbackImpl, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl.whiteboard;

/** What the native annotation side reports back. */
public interface PanoAnnoCallbackImpl {
    void onAnnoRoleChanged(int role);

    void onSnapshotComplete(int result, String path);
}
