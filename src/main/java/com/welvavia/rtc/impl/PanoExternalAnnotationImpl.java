/*
 * Drives one annotation layer, identified by an external id, in native code. Every drawing setting
 * and edit passes the handle plus this id to native code and maps the returned int to a QResult.
 * open attaches an RtcWbView, makes it transparent, attaches the drawer, and ties native open,
 * close and resize to the view's surface lifecycle, opening at once if the surface already exists.
 * close reverses the view hookup and stops the annotation unless release has zeroed the handle.
 * Native events come back through onMediaEvent and onMediaStatus and are passed to the registered
 * AnnoEventListener.
 */
package com.welvavia.rtc.impl;

import android.view.Surface;
import android.view.View;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.PanoAnnotation;
import com.welvavia.rtc.api.RtcWbView;

import video.pano.rtc.impl.AppContextHolder;

public class PanoExternalAnnotationImpl implements PanoAnnotation, MediaEventListener {
    private static final String TAG = "[pano]";
    /**
     * Zeroed by release; close checks it before calling AnnoStop.
     */
    private long nativeHandle;
    private AnnoEventListener annotationCallback;
    private final String annotationId;
    /**
     * Built once in the constructor with the handle current at that moment; release does not
     * change it.
     */
    private final RtcWbDrawer drawer;
    /**
     * Kept from open until close so the exact same listener instance can be removed from the view.
     */
    private RtcWbView.SurfaceListener surfaceCallback;
    /**
     * Non-null only between open and close; setToolType and setVisible touch the view only then.
     */
    private RtcWbView wbView;
    /**
     * Set to true in the constructor and never changed afterwards; it guards attaching and
     * detaching the drawer.
     */
    private boolean drawerEnabled;

    PanoExternalAnnotationImpl(long nativeHandle, String annotationId) {
        super();

        this.nativeHandle = nativeHandle;
        this.annotationId = annotationId;

        // Interaction start and end notifications are ignored; both callbacks are empty.
        drawer = new RtcWbDrawer(nativeHandle, annotationId, new RtcWbDrawer.WbInteractionListener() {
            @Override
            public void onInteractionStart() {
            }

            @Override
            public void onInteractionEnd() {
            }
        });
        drawerEnabled = true;
    }

    /**
     * Scans WBRoleType values linearly, and any int that matches no value falls back to Attendee
     * instead of throwing.
     */
    private Constants.WBRoleType toRoleType(int roleType) {
        Constants.WBRoleType type = Constants.WBRoleType.Attendee;
        for (Constants.WBRoleType t : Constants.WBRoleType.values()) {
            if (t.getValue() == roleType) {
                type = t;
                break;
            }
        }
        return type;
    }

    /**
     * The surface listener reads the handle through this at event time, so callbacks after release
     * pass 0 rather than the handle from the time of open.
     */
    long getHandle() {
        return nativeHandle;
    }

    @Override
    public Constants.QResult setFontSize(int fontSize) {
        return Constants.QResult.valueOf(AnnoSetFontSize(nativeHandle, annotationId, fontSize));
    }

    /**
     * The native event code is treated as a QResult and forwarded with its payload; without a
     * listener the event is dropped.
     */
    @Override
    public void onMediaEvent(int event, String payload) {
        if (annotationCallback != null) {
            Constants.QResult code = Constants.QResult.valueOf(event);
            annotationCallback.onResult(code, payload);
        }
    }

    @Override
    public Constants.QResult setFontStyle(Constants.WBFontStyle fontStyle) {
        return Constants.QResult.valueOf(AnnoSetFontStyle(nativeHandle, annotationId, fontStyle.getValue()));
    }

    @Override
    public Constants.WBToolType getToolType() {
        // The native int is mapped back through WBToolType.valueOf.
        return Constants.WBToolType.valueOf(AnnoGetToolType(nativeHandle, annotationId));
    }

    @Override
    public Constants.QResult redo() {
        return Constants.QResult.valueOf(AnnoRedo(nativeHandle, annotationId));
    }

    @Override
    public Constants.QResult setLineWidth(int width) {
        return Constants.QResult.valueOf(AnnoSetLineWidth(nativeHandle, annotationId, width));
    }

    @Override
    public Constants.QResult undo() {
        return Constants.QResult.valueOf(AnnoUndo(nativeHandle, annotationId));
    }

    @Override
    public Constants.QResult setRoleType(Constants.WBRoleType wbRoleType) {
        return Constants.QResult.valueOf(AnnoSetRoleType(nativeHandle, annotationId, wbRoleType.getValue()));
    }

    /**
     * Native role updates arrive as ints and are converted by toRoleType before forwarding.
     */
    @Override
    public void onMediaStatus(int role) {
        if (annotationCallback != null) {
            annotationCallback.onRoleTypeChanged(toRoleType(role));
        }
    }

    @Override
    public Constants.QResult setToolType(Constants.WBToolType wbToolType) {
        // setPassThrough gets true only for tool None and false for every other tool. It runs
        // before the native call and regardless of that call's result.
        if (wbView != null) {
            wbView.setPassThrough(wbToolType == Constants.WBToolType.None);
        }

        return Constants.QResult.valueOf(AnnoSetToolType(nativeHandle, annotationId, wbToolType.getValue()));
    }

    @Override
    public Constants.QResult clearUserContents(long userId) {
        return Constants.QResult.valueOf(AnnoClearUserContents(nativeHandle, annotationId, userId));
    }

    /**
     * This object, not the listener, is registered with native code for this id, and native events
     * reach the listener through onMediaEvent and onMediaStatus.
     */
    @Override
    public Constants.QResult setCallback(AnnoEventListener callback) {
        this.annotationCallback = callback;
        AnnoSetCallback(nativeHandle, annotationId, this);
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setScalingMode(AnnoScalingMode scalingMode) {
        return Constants.QResult.valueOf(AnnoSetScalingMode(nativeHandle, annotationId, scalingMode.getValue()));
    }

    @Override
    public Constants.QResult enableLocalRender(boolean enable) {
        return Constants.QResult.valueOf(AnnoEnableLocalRender(nativeHandle, annotationId, enable));
    }

    @Override
    public Constants.QResult setAspectSize(int width, int height) {
        return Constants.QResult.valueOf(AnnoSetAspectSize(nativeHandle, annotationId, width, height));
    }

    @Override
    public Constants.QResult open(RtcWbView view) {
        // Every open builds a new listener, replacing the reference to the earlier one.
        surfaceCallback = new RtcWbView.SurfaceListener() {
            @Override
            public void onSurfaceCreated(int width, int height) {
                // Uses the view passed to open, not wbView, so it holds even after close clears
                // wbView.
                AnnoOpen(getHandle(), annotationId, view.getHolder().getSurface());
            }

            @Override
            public void onSurfaceDestroyed() {
                // Losing the surface only closes the native view; AnnoStop is called only from
                // close.
                AnnoClose(getHandle(), annotationId);
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                AnnoUpdateViewSize(getHandle(), annotationId, width, height);
            }
        };

        // The listener is registered before the surface check so a surface created later still
        // triggers AnnoOpen.
        view.addSurfaceListener(surfaceCallback);
        wbView = view;
        view.setTransparent(true);

        if (drawerEnabled) {
            // The drawer gets the application context from AppContextHolder, not the view's own
            // context.
            drawer.attachView(AppContextHolder.appContext, view);
        }

        // Open right away when the surface already exists
        if (view.isSurfaceCreated()) {
            return Constants.QResult.valueOf(AnnoOpen(nativeHandle, annotationId, view.getHolder().getSurface()));
        } else {
            // Deferred: onSurfaceCreated performs AnnoOpen later, so OK here does not mean the
            // native side is open yet.
            return Constants.QResult.OK;
        }
    }

    @Override
    public Constants.QResult close() {
        // The drawer detaches first, then the surface listener is removed, so no surface event
        // reaches native code after close.
        if (drawerEnabled) {
            drawer.detachView();
        }

        if (wbView != null) {
            wbView.removeSurfaceListener(surfaceCallback);
            // Clearing both fields lets a second close skip this block and lets a later open start
            // with fresh state.
            surfaceCallback = null;
            wbView = null;
        }

        // A handle zeroed by the manager's release skips AnnoStop, and close returns OK.
        if (nativeHandle != 0) {
            return Constants.QResult.valueOf(AnnoStop(nativeHandle, annotationId));
        } else {
            return Constants.QResult.OK;
        }
    }

    @Override
    public Constants.QResult snapshot(String path) {
        return Constants.QResult.valueOf(AnnoSnapshot(nativeHandle, annotationId, path));
    }

    @Override
    public Constants.QResult clearContents() {
        return Constants.QResult.valueOf(AnnoClearContents(nativeHandle, annotationId));
    }

    @Override
    public Constants.QResult setVisible(boolean visible) {
        // Switches only the Android view between VISIBLE and INVISIBLE. Before open or after close
        // it does nothing and still returns OK.
        if (wbView != null) {
            if (visible) {
                wbView.setVisibility(View.VISIBLE);
            } else {
                wbView.setVisibility(View.INVISIBLE);
            }
        }
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setColor(float red, float green, float blue, float alpha) {
        // The colour components are passed through unchanged, and no range is checked here.
        return Constants.QResult.valueOf(AnnoSetColor(nativeHandle, annotationId, red, green, blue, alpha));
    }

    /**
     * Called from the manager's release. The drawer and any surface listener still registered are
     * left as they are.
     */
    void release() {
        nativeHandle = 0;
    }

    private native int AnnoStop(long nativeHandle, String annoId);
    private native int AnnoOpen(long nativeHandle, String annoId, Surface surface);
    private native int AnnoClose(long nativeHandle, String annoId);
    private native int AnnoSetAspectSize(long nativeHandle, String annoId, int width, int height);
    private native int AnnoSetCallback(long nativeHandle, String annoId, MediaEventListener callback);
    private native int AnnoSetColor(long nativeHandle, String annoId, float r, float g, float b, float a);
    private native int AnnoSetLineWidth(long nativeHandle, String annoId, int width);
    private native int AnnoSetScalingMode(long nativeHandle, String annoId, int scalingMode);
    private native int AnnoSetToolType(long nativeHandle, String annoId, int toolType);
    private native int AnnoClearContents(long nativeHandle, String annoId);
    private native int AnnoClearUserContents(long nativeHandle, String annoId, long uid);
    private native int AnnoSetRoleType(long nativeHandle, String annoId, int roleType);
    private native int AnnoGetToolType(long nativeHandle, String annoId);
    private native int AnnoUndo(long nativeHandle, String annoId);
    private native int AnnoRedo(long nativeHandle, String annoId);
    private native int AnnoSetFontStyle(long nativeHandle, String annoId, int fontStyle);
    private native int AnnoSetFontSize(long nativeHandle, String annoId, int fontSize);
    private native int AnnoEnableLocalRender(long nativeHandle, String annoId, boolean enable);
    private native int AnnoSnapshot(long nativeHandle, String annoId, String path);
    private native int AnnoUpdateViewSize(long nativeHandle, String annoId, int width, int height);
    private native int AnnoSetVisible(long nativeHandle, String annoId, boolean visible);
}
