// Stand-in for video.pano.rtc.impl.whiteboard.AnnoNative, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl.whiteboard;

import android.view.Surface;

/** The annotation calls of the native engine; none is served here, so each answers 0 (OK). */
public final class AnnoNative {
    public static int AnnoClearContents(long handle, String annoId) { return 0; }
    public static int AnnoClearUserContents(long handle, String annoId, long uid) { return 0; }
    public static int AnnoEnableLocalRender(long handle, String annoId, boolean enable) { return 0; }
    public static int AnnoGetToolType(long handle, String annoId) { return 0; }
    public static int AnnoRedo(long handle, String annoId) { return 0; }
    public static int AnnoUndo(long handle, String annoId) { return 0; }
    public static int AnnoSetAspectSize(long handle, String annoId, int width, int height) { return 0; }
    public static int AnnoSetCallback(long handle, String annoId, PanoAnnoCallbackImpl callback) { return 0; }
    public static int AnnoSetColor(long handle, String annoId, float red, float green, float blue, float opacity) { return 0; }
    public static int AnnoSetFillColor(long handle, String annoId, float red, float green, float blue, float opacity) { return 0; }
    public static int AnnoSetFillType(long handle, String annoId, int type) { return 0; }
    public static int AnnoSetFontSize(long handle, String annoId, int size) { return 0; }
    public static int AnnoSetFontStyle(long handle, String annoId, int style) { return 0; }
    public static int AnnoSetLineWidth(long handle, String annoId, int width) { return 0; }
    public static int AnnoSetRoleType(long handle, String annoId, int type) { return 0; }
    public static int AnnoSetScalingMode(long handle, String annoId, int mode) { return 0; }
    public static int AnnoSetToolType(long handle, String annoId, int type) { return 0; }
    public static int AnnoSnapshot(long handle, String annoId, String path) { return 0; }
    public static int AnnoOpen(long handle, String annoId, Surface surface) { return 0; }
    public static int AnnoClose(long handle, String annoId) { return 0; }
    public static int AnnoStop(long handle, String annoId) { return 0; }
    public static int AnnoUpdateViewSize(long handle, String annoId, int width, int height) { return 0; }
}
