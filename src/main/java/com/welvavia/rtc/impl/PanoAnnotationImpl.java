/*
 * Wraps one native annotation instance, identified by a native handle plus an annotation id, for
 * drawing on top of an RtcWbView. Most operations pass that pair to AnnoNative and turn the
 * returned int into a QResult. open ties the native side to the view's surface lifecycle and
 * starts the drawer, whose gesture handler is installed as the view's touch listener. close undoes
 * these steps, and destroy only zeroes the handle. Native events reach onAnnoRoleChanged and
 * onSnapshotComplete once setCallback has registered this object.
 */
package com.welvavia.rtc.impl;

import android.view.View;

import com.welvavia.rtc.api.Constants.QResult;
import com.welvavia.rtc.api.Constants.WBFillType;
import com.welvavia.rtc.api.Constants.WBFontStyle;
import com.welvavia.rtc.api.Constants.WBRoleType;
import com.welvavia.rtc.api.Constants.WBToolType;
import com.welvavia.rtc.api.PanoAnnotation;
import com.welvavia.rtc.api.RtcWbView;

import video.pano.rtc.impl.GestureHandler;
import video.pano.rtc.impl.GlobalRef;
import video.pano.rtc.impl.whiteboard.AnnoNative;
import video.pano.rtc.impl.whiteboard.PanoAnnoCallbackImpl;
import video.pano.rtc.impl.whiteboard.RtcWbDrawer;

public class PanoAnnotationImpl implements PanoAnnotation, PanoAnnoCallbackImpl {
    /**
     * Passed to every native call; destroy sets it to 0, after which close skips the native stop
     * and returns OK.
     */
    private long           mNativeHandle;
    private final String   mAnnoId;
    /**
     * Kept so close can remove exactly the listener that open registered.
     */
    private RtcWbView.SurfaceListener mViewCallback;
    private PanoAnnotation.AnnoEventListener mAnnoCallback;

    /**
     * Assigned only in the constructor; it decides whether open and close start and stop the
     * drawer.
     */
    private boolean         mEnableDrawer;
    private final RtcWbDrawer mWbDrawer;
    private RtcWbView mWbView;

    /**
     * Only ids starting with this prefix get enableLocalRender, setAspectSize and setScalingMode
     * forwarded to native; for any other id those calls return NotSupported.
     */
    private static final String kAnnotationIdPrefix = "pano-annotation-ext-";
    private static final String kShareAnnotationIdPrefix = "pano-annotation-share-";
    private static final String kVideoAnnotationIdPrefix = "pano-annotation-video-";

    PanoAnnotationImpl(long nativeHandle, String annoId) {
        mNativeHandle = nativeHandle;
        mAnnoId = annoId;
        // The drawer hands its gesture handler to the attached view as a touch listener; if no
        // view is attached yet, the handler is dropped.
        mWbDrawer = new RtcWbDrawer(nativeHandle, annoId, new RtcWbDrawer.Callback() {
            @Override
            public void onGestureHandlerAdd(GestureHandler gestureHandler) {
                if (mWbView != null)
                    mWbView.setRtcTouchListener((v, event) -> gestureHandler.handleEvent(event));
            }

            @Override
            public void onGestureHandlerRemove() {
                if (mWbView != null)
                    mWbView.setRtcTouchListener(null);
            }

            @Override
            public void onActionBegin() {

            }

            @Override
            public void onActionEnd() {

            }
        });
        mEnableDrawer = true;
    }

    /**
     * Linear search over the enum by numeric value; a number that matches no constant falls back
     * to Attendee.
     */
    private WBRoleType ToWBRoleType(int role_value) {
        WBRoleType ret = WBRoleType.Attendee;
        for(WBRoleType eRole: WBRoleType.values()) {
            if(eRole.getValue() == role_value) {
                ret = eRole;
                break;
            }
        }
        return ret;
    }

    @Override
    public QResult clearContents() {
        return QResult.valueOf(AnnoNative.AnnoClearContents(mNativeHandle, mAnnoId));
    }

    @Override
    public QResult clearUserContents(long uid) {
        return QResult.valueOf(AnnoNative.AnnoClearUserContents(mNativeHandle, mAnnoId, uid));
    }

    /**
     * Makes no native call; it only clears the handle so a later close does not call AnnoStop.
     */
    void destroy() {
        mNativeHandle = 0;
    }

    @Override
    public QResult enableLocalRender(boolean enable) {
        if (!mAnnoId.startsWith(kAnnotationIdPrefix)) {
            return QResult.NotSupported;
        }
        return QResult.valueOf(AnnoNative.AnnoEnableLocalRender(mNativeHandle, mAnnoId,
                enable));
    }

    long getNativeHandle() {
        return mNativeHandle;
    }

    @Override
    public WBToolType getToolType() {
        return WBToolType.valueOf(AnnoNative.AnnoGetToolType(mNativeHandle, mAnnoId));
    }

    @Override
    public void onAnnoRoleChanged(int role) {
        if (mAnnoCallback != null) {
            mAnnoCallback.onRoleTypeChanged(ToWBRoleType(role));
        }
    }

    @Override
    public void onSnapshotComplete(int result, String path) {
        if (mAnnoCallback != null) {
            QResult qresult = QResult.valueOf(result);
            mAnnoCallback.onResult(qresult, path);
        }
    }

    @Override
    public QResult redo() {
        return QResult.valueOf(AnnoNative.AnnoRedo(mNativeHandle, mAnnoId));
    }

    @Override
    public QResult setAspectSize(int width, int height) {
        if (!mAnnoId.startsWith(kAnnotationIdPrefix)) {
            return QResult.NotSupported;
        }
        return QResult.valueOf(AnnoNative.AnnoSetAspectSize(mNativeHandle, mAnnoId, width, height));
    }

    /**
     * Registers this object, not the listener, with native code, so native events arrive here
     * first; with a null listener they are silently dropped.
     */
    @Override
    public QResult setCallback(PanoAnnotation.AnnoEventListener callback) {
        mAnnoCallback = callback;
        AnnoNative.AnnoSetCallback(mNativeHandle, mAnnoId, this);
        // OK is returned whatever the native registration did, since its result is not read.
        return QResult.OK;
    }

    // value is packed ARGB; split it into normalized components
    public QResult setColor(int value) {
        // Example: 0x80FF0000 gives red 1.0, green 0.0, blue 0.0 and opacity 128/255 ≈ 0.502; the
        // unsigned shift keeps alpha positive even when the top bit makes the int negative.
        return setColor(
                ((value & 0x00FF0000) >> 16) / 255.0f,
                ((value & 0x0000FF00) >> 8) / 255.0f,
                (value & 0x000000FF) / 255.0f,
                (value >>> 24) / 255.0f);
    }

    @Override
    public QResult setColor(float red, float green, float blue, float opacity) {
        return QResult.valueOf(AnnoNative.AnnoSetColor(mNativeHandle, mAnnoId, red, green, blue, opacity));
    }

    public QResult setFillColor(int value) {
        // Same ARGB unpacking as setColor(int), passed straight to the fill-colour call.
        return QResult.valueOf(AnnoNative.AnnoSetFillColor(mNativeHandle, mAnnoId,
                ((value & 0x00FF0000) >> 16) / 255.0f,
                ((value & 0x0000FF00) >> 8) / 255.0f,
                (value & 0x000000FF) / 255.0f,
                (value >>> 24) / 255.0f));
    }

    public QResult setFillType(WBFillType type) {
        return QResult.valueOf(AnnoNative.AnnoSetFillType(mNativeHandle, mAnnoId, type.getValue()));
    }

    @Override
    public QResult setFontSize(int size) {
        return QResult.valueOf(AnnoNative.AnnoSetFontSize(mNativeHandle, mAnnoId, size));
    }

    @Override
    public QResult setFontStyle(WBFontStyle style) {
        return QResult.valueOf(AnnoNative.AnnoSetFontStyle(mNativeHandle, mAnnoId, style.getValue()));
    }

    @Override
    public QResult setLineWidth(int width) {
        return QResult.valueOf(AnnoNative.AnnoSetLineWidth(mNativeHandle, mAnnoId, width));
    }

    @Override
    public QResult setRoleType(WBRoleType type) {
        return QResult.valueOf(AnnoNative.AnnoSetRoleType(mNativeHandle, mAnnoId, type.getValue()));
    }

    @Override
    public QResult setScalingMode(PanoAnnotation.AnnoScalingMode mode) {
        if (!mAnnoId.startsWith(kAnnotationIdPrefix)) {
            return QResult.NotSupported;
        }
        return QResult.valueOf(AnnoNative.AnnoSetScalingMode(mNativeHandle, mAnnoId, mode.getValue()));
    }

    @Override
    public QResult setToolType(WBToolType type) {
        // Tool None puts the view in pass-through so touches go to the views beneath it; this is
        // set before the native call and is not undone if that call fails.
        if (mWbView != null) {
            mWbView.setPassThrough(type == WBToolType.None);
        }
        return QResult.valueOf(AnnoNative.AnnoSetToolType(mNativeHandle, mAnnoId, type.getValue()));
    }

    @Override
    public QResult setVisible(boolean visible) {
        if (mWbView != null) {
            if (visible) {
                mWbView.setVisibility(View.VISIBLE);
            }
            else {
                mWbView.setVisibility(View.INVISIBLE);
            }
        }
        return QResult.OK;
    }

    @Override
    public QResult snapshot(String path) {
        return QResult.valueOf(AnnoNative.AnnoSnapshot(mNativeHandle, mAnnoId, path));
    }

    @Override
    public QResult open(RtcWbView view) {
        // The listener reads the handle through getNativeHandle when each surface event fires, so
        // it sees a handle zeroed by destroy after open.
        view.addSurfaceListener(mViewCallback = new RtcWbView.SurfaceListener() {
            @Override
            public void onSurfaceDestroyed() {
                AnnoNative.AnnoClose(getNativeHandle(), mAnnoId);
            }

            @Override
            public void onSurfaceCreated(int width, int height) {
                // Reopens the native side each time the surface is recreated, pairing with
                // AnnoClose when the surface is destroyed.
                AnnoNative.AnnoOpen(getNativeHandle(), mAnnoId, view.getHolder().getSurface());
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                AnnoNative.AnnoUpdateViewSize(getNativeHandle(), mAnnoId, width, height);
            }
        });
        // Set before the drawer starts so a gesture handler the drawer adds can find the view.
        mWbView = view;
        view.setTransparent(true);
        if (mEnableDrawer)
            mWbDrawer.start(GlobalRef.applicationContext, view);
        // If the surface already exists, open it now. Otherwise onSurfaceCreated opens it and
        // OK is returned.
        if (view.isSurfaceCreated()) {
            // The native open result is returned only in this case; in the other case the later
            // open's result is never reported.
            return QResult.valueOf(AnnoNative.AnnoOpen(mNativeHandle, mAnnoId, view.getHolder().getSurface()));
        }
        else
            return QResult.OK;
    }
    
    @Override
    public QResult close() {
        // The drawer stops first, so no further gesture handlers reach the view while it is being
        // detached.
        if (mEnableDrawer)
            mWbDrawer.stop();
        if (mWbView != null) {
            // Removing the listener means a surface destroyed after close no longer triggers
            // AnnoClose or a reopen.
            mWbView.removeSurfaceListener(mViewCallback);
            mViewCallback = null;
            mWbView = null;
        }
        if (mNativeHandle != 0) {
            return QResult.valueOf(AnnoNative.AnnoStop(mNativeHandle, mAnnoId));
        } else {
            return QResult.OK;
        }
    }

    @Override
    public QResult undo() {
        return QResult.valueOf(AnnoNative.AnnoUndo(mNativeHandle, mAnnoId));
    }
}
