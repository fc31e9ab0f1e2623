/*
 * Drives the annotation layer drawn over one screen share, identified by shareId. Most methods
 * pass nativeHandle and shareId to a matching native function and turn its int result into a
 * QResult. open() ties the native annotation surface to an RtcWbView: a surface listener opens,
 * resizes and closes the native side as the view's surface comes and goes. close() undoes open()
 * and stops the native annotation. Native events come back through the two MediaEventListener
 * methods to whatever AnnoEventListener setCallback stored.
 */
package com.welvavia.rtc.impl;

import android.view.Surface;
import android.view.View;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.PanoAnnotation;
import com.welvavia.rtc.api.RtcWbView;

import video.pano.rtc.impl.AppContextHolder;

public class PanoShareAnnotationImpl
    implements
        PanoAnnotation,
        MediaEventListener {
  private static final String TAG = "[pano]";
  private RtcWbView view;
  private RtcWbView.SurfaceListener viewListener;
  /**
   * Not final: clearNativeHandle() sets it to 0, and the surface listener reads it through
   * getNativeHandle() so it uses the value current at callback time.
   */
  private long nativeHandle;
  private final long shareId;
  private AnnoEventListener callback;
  private final RtcWbDrawer drawer;
  /**
   * Set to true in the constructor and not changed anywhere else in this class, so open() and
   * close() always attach and detach the drawer.
   */
  private boolean drawerEnabled;

  PanoShareAnnotationImpl(long handle, long shareId) {
    this.nativeHandle = handle;
    this.shareId = shareId;
    // Built from shareId so each share gets its own drawer id, e.g. shareId 42 gives
    // "pano-annotation-share-42".
    String drawerId = "pano-annotation-share-" + shareId;
    // The drawer receives the handle value as it is now; a later clearNativeHandle() changes only
    // this object's field, not the long already passed in.
    drawer = new RtcWbDrawer(nativeHandle, drawerId, new RtcWbDrawer.WbInteractionListener() {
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
   * Scans every WBRoleType for one whose getValue() equals the int. A value that matches none
   * falls back to Attendee instead of failing, so onMediaStatus always has a role to report.
   */
  private Constants.WBRoleType toRoleType(final int roleType) {
    Constants.WBRoleType ret = Constants.WBRoleType.Attendee;
    for (Constants.WBRoleType type :
         Constants.WBRoleType.values()) {
      if (type.getValue() == roleType) {
        ret = type;
        break;
      }
    }
    return ret;
  }

  @Override
  public Constants.QResult setRoleType(final Constants.WBRoleType roleType) {
    return Constants.QResult.valueOf(AnnoSetRoleType(nativeHandle, shareId, roleType.getValue()));
  }

  @Override
  public Constants.WBToolType getToolType() {
    return Constants.WBToolType.valueOf(AnnoGetToolType(nativeHandle, shareId));
  }

  @Override
  public Constants.QResult setToolType(final Constants.WBToolType toolType) {
    // With no tool selected, touches pass through the annotation view.
    if (view != null) {
      // The pass-through flag is only updated while a view is open; if the tool is set before
      // open(), this call does not touch any view.
      view.setPassThrough(toolType == Constants.WBToolType.None);
    }
    return Constants.QResult.valueOf(AnnoSetToolType(nativeHandle, shareId, toolType.getValue()));
  }

  @Override
  public Constants.QResult setLineWidth(final int lineWidth) {
    return Constants.QResult.valueOf(AnnoSetLineWidth(nativeHandle, shareId, lineWidth));
  }

  @Override
  public Constants.QResult setFontStyle(final Constants.WBFontStyle fontStyle) {
    return Constants.QResult.valueOf(AnnoSetFontStyle(nativeHandle, shareId, fontStyle.getValue()));
  }

  @Override
  public Constants.QResult setFontSize(final int fontSize) {
    return Constants.QResult.valueOf(AnnoSetFontSize(nativeHandle, shareId, fontSize));
  }

  @Override
  public Constants.QResult setColor(final float red,
                                    final float green,
                                    final float blue,
                                    final float alpha) {
    return Constants.QResult.valueOf(AnnoSetColor(nativeHandle, shareId, red, green, blue, alpha));
  }

  @Override
  public Constants.QResult undo() {
    return Constants.QResult.valueOf(AnnoUndo(nativeHandle, shareId));
  }

  @Override
  public Constants.QResult redo() {
    return Constants.QResult.valueOf(AnnoRedo(nativeHandle, shareId));
  }

  @Override
  public Constants.QResult clearUserContents(final long userId) {
    return Constants.QResult.valueOf(AnnoClearUserContents(nativeHandle, shareId, userId));
  }

  @Override
  public Constants.QResult clearContents() {
    return Constants.QResult.valueOf(AnnoClearContents(nativeHandle, shareId));
  }

  @Override
  public Constants.QResult snapshot(final String path) {
    return Constants.QResult.valueOf(AnnoSnapshot(nativeHandle, shareId, path));
  }

  @Override
  public Constants.QResult setScalingMode(final AnnoScalingMode mode) {
    // Share annotations ignore scaling mode, local render and aspect size; these three only report
    // NotSupported.
    return Constants.QResult.NotSupported;
  }

  @Override
  public Constants.QResult enableLocalRender(final boolean autoScale) {
    return Constants.QResult.NotSupported;
  }

  @Override
  public Constants.QResult setAspectSize(final int width, final int height) {
    return Constants.QResult.NotSupported;
  }

  @Override
  public Constants.QResult open(final RtcWbView view) {
    // The anonymous listener uses the open() parameter view, not the field, so it keeps working on
    // that view even after close() nulls the field.
    viewListener = new RtcWbView.SurfaceListener() {
      @Override
      public void onSurfaceCreated(int width, int height) {
        AnnoOpen(getNativeHandle(), shareId, view.getHolder().getSurface());
      }
       @Override
      public void onSurfaceChanged(int newWidth, int newHeight) {
        AnnoUpdateViewSize(getNativeHandle(), shareId, newWidth, newHeight);
      }
      @Override
      public void onSurfaceDestroyed() {
        // A lost surface only triggers AnnoClose; AnnoStop is sent only from close().
        AnnoClose(getNativeHandle(), shareId);
      }
    };
    // The listener is registered before the isSurfaceCreated() check. A surface that already
    // exists is opened by the direct AnnoOpen below, and one created later is opened by
    // onSurfaceCreated.
    view.addSurfaceListener(viewListener);
    this.view = view;
    view.setTransparent(true);
    if (drawerEnabled) {
      drawer.attachView(AppContextHolder.appContext, view);
    }
    if (view.isSurfaceCreated()) {
      // Only in this branch is the native open result returned; when the surface is not ready yet
      // the method reports OK and the real open happens later in onSurfaceCreated.
      return Constants.QResult.valueOf(AnnoOpen(nativeHandle, shareId, view.getHolder().getSurface()));
    }
    return Constants.QResult.OK;
  }

  @Override
  public Constants.QResult setVisible(final boolean visible) {
    // Only the Android view's visibility changes; INVISIBLE keeps its layout space. With no open
    // view this does nothing and still returns OK.
    if (view != null) {
      if (visible) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.INVISIBLE);
      }
    }
    return Constants.QResult.OK;
  }

  @Override
  public Constants.QResult close() {
    // Order matters: the drawer is detached and the surface listener removed first, so a later
    // surface destroy on that view no longer calls AnnoClose for this object, and only then is the
    // native side stopped.
    if (drawerEnabled) {
      drawer.detachView();
    }
    if (view != null) {
      view.removeSurfaceListener(viewListener);
      viewListener = null;
      view = null;
    }
    // A handle cleared to 0 by clearNativeHandle() skips the native stop and reports OK.
    if (nativeHandle != 0) {
      return Constants.QResult.valueOf(AnnoStop(nativeHandle, shareId));
    } else {
      return Constants.QResult.OK;
    }
  }

  @Override
  public Constants.QResult setCallback(final AnnoEventListener callback) {
    // The callback is stored before the native registration, so events that arrive right after
    // registration already see it. Passing null still registers this object, and onMediaEvent and
    // onMediaStatus then drop events.
    this.callback = callback;
    AnnoSetCallback(nativeHandle, shareId, this);
    return Constants.QResult.OK;
  }
  
  @Override
  public void onMediaEvent(final int err, final String msg) {
    if (callback != null) {
      // The raw native error int is converted to a QResult before it reaches the app's listener.
      final Constants.QResult err1 = Constants.QResult.valueOf(err);
      callback.onResult(err1, msg);
    }
  }
 
  @Override
  public void onMediaStatus(final int status) {
    if (callback != null) {
      // The status int is read as a role code and mapped through toRoleType, so an unknown code
      // arrives as Attendee.
      callback.onRoleTypeChanged(toRoleType(status));
    }
  }
 
  void clearNativeHandle() {
    nativeHandle = 0;
  }

  long getNativeHandle() {
    return nativeHandle;
  }

  private native int AnnoOpen(long handle, long streamId, Surface surface);
  private native int AnnoUpdateViewSize(long handle, long streamId, int width, int height);
  private native int AnnoClose(long handle, long streamId);
  private native int AnnoStop(long handle, long streamId);
  private native int AnnoSnapshot(long handle, long streamId, String filePath);
  private native int AnnoSetToolType(long handle, long streamId, int type);
  private native int AnnoGetToolType(long handle, long streamId);
  private native int AnnoSetLineWidth(long handle, long streamId, int width);
  private native int AnnoSetFontSize(long handle, long streamId, int size);
  private native int AnnoSetFontStyle(long handle, long streamId, int style);
  private native int AnnoSetColor(long handle, long streamId, float red, float green, float blue, float alpha);
  private native int AnnoSetRoleType(long handle, long streamId, int roleType);
  private native int AnnoUndo(long handle, long streamId);
  private native int AnnoRedo(long handle, long streamId);
  private native int AnnoClearUserContents(long handle, long streamId, long userId);
  private native int AnnoClearContents(long handle, long streamId);
  private native int AnnoSetVisible(long handle, long streamId, boolean visible);
  private native int AnnoSetCallback(long handle, long streamId, MediaEventListener listener);
}
