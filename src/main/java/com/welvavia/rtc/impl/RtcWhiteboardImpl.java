/*
 * Adapts the whiteboard API onto a native engine reached through an opaque handle: nearly every
 * public method converts its arguments, calls one native WB* function and turns the returned int
 * into a QResult. Native events come back through the DocumentEventListener methods once
 * setCallback has registered this object, and each is forwarded to the app's WhiteboardListener
 * when one is set. A RtcWbView supplies the drawing surface, and an RtcWbDrawer handles touch
 * input. Surface events and drawer interactions temporarily switch the engine to the default
 * whiteboard and then restore whichever board was current. close and reset detach the view; reset
 * also zeroes the handle so that later close and stop calls skip the native close and stop.
 */
package com.welvavia.rtc.impl;

import android.view.Surface;
import android.view.ViewParent;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.DocConvertOptions;
import com.welvavia.rtc.api.WhiteboardSaveOptions;
import com.welvavia.rtc.api.WhiteboardFileInfo;
import com.welvavia.rtc.api.PanoCoursePageView;
import com.welvavia.rtc.api.RtcWbView;
import com.welvavia.rtc.api.WhiteboardUploadOptions;
import com.welvavia.rtc.api.Whiteboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.pano.rtc.impl.AppContextHolder;

/** 实时白板 */
public class RtcWhiteboardImpl implements Whiteboard, DocumentEventListener {

  private static final String TAG = "[pano]";
  /**
   * Board that surface open, close and resize operations and drawer interactions are redirected
   * to.
   */
  private final String defaultWhiteboardId;
  /**
   * Built once in the constructor with the initial handle and default board id, so it keeps those
   * values even after reset zeroes nativeHandle.
   */
  private final RtcWbDrawer drawer;
  /**
   * Packed ARGB int, applied to a PanoCoursePageView parent when the view has one; -1 is
   * 0xFFFFFFFF, opaque white.
   */
  private int backgroundColor;
  /**
   * Zero after reset; close and stop test for zero before making their native calls.
   */
  private long nativeHandle;
  private RtcWbView view;
  private RtcWbView.SurfaceListener surfaceListener;
  private boolean visible;
  /**
   * Board that was current when a drawer interaction began, restored when it ends.
   */
  private String currentWhiteboardId;

  RtcWhiteboardImpl(long nativeHandle, String defaultWhiteboardId) {
    this.nativeHandle = nativeHandle;
    this.defaultWhiteboardId = defaultWhiteboardId;
    this.drawer =
        new RtcWbDrawer(
            nativeHandle,
            defaultWhiteboardId,
            new RtcWbDrawer.WbInteractionListener() {
              @Override
              public void onInteractionStart() {
                // Reads the handle through getNativeHandle at call time rather than capturing the
                // constructor argument, so the drawer always acts on the current handle.
                currentWhiteboardId = WBGetCurrentWhiteboardId(getNativeHandle());
                WBSwitch(getNativeHandle(), defaultWhiteboardId);
              }

              @Override
              public void onInteractionEnd() {
                // Switches back to the board saved at onInteractionStart; if an end arrives
                // without a start, this passes null.
                WBSwitch(getNativeHandle(), currentWhiteboardId);
              }
            });
    // Starts visible, so the first setView attaches the drawer unless setVisible(false) was called
    // before it.
    this.visible = true;
    this.backgroundColor = -1;
  }

  /**
   * Null until setCallback; each event method below checks it and drops the event while it is
   * null.
   */
  private WhiteboardListener callback;

  @Override
  public Constants.QResult setCallback(WhiteboardListener callback) {
    this.callback = callback;
    // Registers this object with the engine, so native events reach the DocumentEventListener
    // methods, which forward them to callback.
    WBSetCallback(nativeHandle, RtcWhiteboardImpl.this);
    return Constants.QResult.OK;
  }

  @Override
  public void onWhiteboardText(long peerUid, String text) {
    if (callback != null) {
      callback.onWhiteboardText(peerUid, text);
    }
  }

  @Override
  public void onWhiteboardData(long peerUid, byte[] data) {
    if (callback != null) {
      callback.onWhiteboardData(peerUid, data);
    }
  }

  @Override
  public void onWhiteboardCleared(long peerUid) {
    if (callback != null) {
      callback.onWhiteboardCleared(peerUid);
    }
  }

  @Override
  public void onSlideCount(int newCount) {
    if (callback != null) {
      callback.onRoleChanged(toRoleType(newCount));
    }
  }

  @Override
  public void onSlideChanged(int currentIndex, int direction) {
    if (callback != null) {
      callback.onSlideChanged(currentIndex, direction);
    }
  }

  @Override
  public void onPageChanged(int state, String docId) {
    if (callback != null) {
      // The native int status is mapped through QResult.valueOf; the same mapping is used by every
      // state-carrying event below.
      callback.onPageChanged(Constants.QResult.valueOf(state), docId);
    }
  }

  @Override
  public void onFileDownloaded(String fileId, int state) {
    if (callback != null) {
      // An unknown download state becomes LoadFail through toImageState.
      callback.onFileDownloaded(fileId, toImageState(state));
    }
  }

  @Override
  public void onWhiteboardReady() {
    if (callback != null) {
      callback.onWhiteboardReady();
    }
  }

  @Override
  public void onScaleChanged(float scale) {
    if (callback != null) {
      callback.onScaleChanged(scale);
    }
  }

  @Override
  public void onImagesLoaded(String fileId, List<String> imagePaths) {
    if (callback != null) {
      callback.onImagesLoaded(fileId, imagePaths);
    }
  }

  @Override
  public void onLaserPointer(long peerUid) {
    if (callback != null) {
      callback.onLaserPointer(peerUid);
    }
  }

  @Override
  public void onPeerPointer(long peerUid) {
    if (callback != null) {
      callback.onPeerPointer(peerUid);
    }
  }

  @Override
  public void onShareStarted(int state, String docId) {
    if (callback != null) {
      callback.onShareStarted(Constants.QResult.valueOf(state), docId);
    }
  }

  @Override
  public void onShareEnded(int state, String docId) {
    if (callback != null) {
      callback.onShareEnded(Constants.QResult.valueOf(state), docId);
    }
  }

  @Override
  public void onDocClosed() {
    if (callback != null) {
      callback.onDocClosed();
    }
  }

  @Override
  public void onDocStatus(int state, String docId) {
    if (callback != null) {
      callback.onDocStatus(Constants.QResult.valueOf(state), docId);
    }
  }

  @Override
  public void onDocError(int state, String docId) {
    if (callback != null) {
      callback.onDocError(Constants.QResult.valueOf(state), docId);
    }
  }

  @Override
  public void onDocPageLoaded(int state, String docId) {
    if (callback != null) {
      callback.onDocPageLoaded(Constants.QResult.valueOf(state), docId);
    }
  }

  @Override
  public void onConvertProgress(int state, String docId, int step, int totalStep) {
    if (callback != null) {
      callback.onConvertProgress(Constants.QResult.valueOf(state), docId, step, totalStep);
    }
  }

  @Override
  public void onDocUpdated(int state, String docId, String docName) {
    if (callback != null) {
      callback.onDocUpdated(Constants.QResult.valueOf(state), docId, docName);
    }
  }

  @Override
  public RtcWbView getView() {
    return view;
  }

  @Override
  public Constants.QResult setView(RtcWbView view) {
    // The listener is kept in a field so close can unregister exactly this instance.
    view.addSurfaceListener(
        surfaceListener = new RtcWbView.SurfaceListener() {
          @Override
          public void onSurfaceCreated(int format, int flags) {
            // Each surface event saves the current board, switches to the default board for the
            // surface operation and switches back, so the app's board selection is unchanged
            // afterwards.
            String whiteboardId = WBGetCurrentWhiteboardId(getNativeHandle());
            WBSwitch(nativeHandle, defaultWhiteboardId);
            WBOpen(getNativeHandle(), view.getHolder().getSurface());
            WBSwitch(nativeHandle, whiteboardId);
          }

          @Override
          public void onSurfaceDestroyed() {
            String whiteboardId = WBGetCurrentWhiteboardId(getNativeHandle());
            WBSwitch(nativeHandle, defaultWhiteboardId);
            WBClose(getNativeHandle());
            WBSwitch(nativeHandle, whiteboardId);
          }

          @Override
          public void onSurfaceChanged(int width, int height) {
            String whiteboardId = WBGetCurrentWhiteboardId(getNativeHandle());
            WBSwitch(nativeHandle, defaultWhiteboardId);
            WBUpdateViewSize(getNativeHandle(), width, height);
            WBSwitch(nativeHandle, whiteboardId);
          }
        });
    // Stored before any native open so that getView returns the new view even if opening fails.
    this.view = view;
    ViewParent parent = view.getParent();
    // When the parent is a PanoCoursePageView, the parent paints the stored background colour and
    // the native board is set fully transparent so that colour shows through.
    if (parent instanceof PanoCoursePageView) {
      ((PanoCoursePageView) parent).setBackgroundColor(backgroundColor);
      WBSetBackgroundColor(nativeHandle, 0.0f, 0.0f, 0.0f, 0.0f);
      this.view.setTransparent(true);
    }
    // 未显示时不画笔
    // 挂载上屏
    if (visible) {
      // Only attached while visible; setVisible(true) attaches it later otherwise.
      drawer.attachView(AppContextHolder.appContext, view);
    }
    Constants.QResult result = Constants.QResult.OK;
    // A surface that already exists is opened here; otherwise onSurfaceCreated in the listener
    // opens it, and the result stays OK.
    if (view.isSurfaceCreated()) {
      result =
          Constants.QResult.valueOf(
              WBOpen(getNativeHandle(), view.getHolder().getSurface()));
    }
    return result;
  }

  @Override
  public Constants.QResult setVisible(boolean visible) {
    // 未挂载时
    if (visible && !this.visible) {
      if (view != null) {
        // 画笔要挂载上屏
        drawer.attachView(AppContextHolder.appContext, view);
      }
    } else if (!visible && this.visible) {
      // 如果挂载了则卸载掉
      if (view != null) {
        drawer.detachView();
      }
    }
    // Recorded even with no view, so a later setView or close honours it.
    this.visible = visible;
    return Constants.QResult.OK;
  }

  @Override
  public Constants.QResult setRoleType(Constants.WBRoleType roleType) {
    return Constants.QResult.valueOf(WBSetRoleType(nativeHandle, roleType.getValue()));
  }

  @Override
  public Constants.QResult setToolType(Constants.WBToolType toolType) {
    if (view != null) {
      // With tool None, the view is put in pass-through mode; any other tool clears it.
      view.setPassThrough(toolType == Constants.WBToolType.None);
    }
    return Constants.QResult.valueOf(WBSetToolType(nativeHandle, toolType.getValue()));
  }

  @Override
  public Constants.QResult setForegroundColor(
      float red, float green, float blue, float alpha) {
    return Constants.QResult.valueOf(
        WBSetForegroundColor(nativeHandle, red, green, blue, alpha));
  }

  @Override
  public Constants.QResult setBackgroundColor(
      float red, float green, float blue, float alpha) {
    // Packs 0..1 floats into an ARGB int; for example red 1, green 0.5, blue 0, alpha 1 gives
    // 0xFF<<24 | 0xFF<<16 | 127<<8 | 0 = 0xFFFF7F00.
    backgroundColor =
        ((int) (blue * 0xff) & 0xff)
            | (((int) (alpha * 0xff) & 0xff) << 24)
            | (((int) (red * 0xff) & 0xff) << 16)
            | (((int) (green * 0xff) & 0xff) << 8);
    // The packed colour is stored even with no view, so a later setView still applies it to a
    // PanoCoursePageView parent.
    if (view != null) {
      ViewParent parent = view.getParent();
      if (parent != null && parent instanceof PanoCoursePageView) {
        ((PanoCoursePageView) parent).setBackgroundColor(backgroundColor);
        // 背景色由父视图绘制，白板本身设为透明
        return Constants.QResult.valueOf(WBSetBackgroundColor(nativeHandle, 0.0f, 0.0f, 0.0f, 0.0f));
      }
    }
    // Without such a parent, the native board paints the requested colour itself.
    return Constants.QResult.valueOf(
        WBSetBackgroundColor(nativeHandle, red, green, blue, alpha));
  }

  @Override
  public Constants.QResult setFillColor(float red, float green, float blue, float alpha) {
    return Constants.QResult.valueOf(
        WBSetFillColor(nativeHandle, red, green, blue, alpha));
  }

  @Override
  public Constants.QResult setFillType(Constants.WBFillType fillType) {
    return Constants.QResult.valueOf(WBSetFillType(nativeHandle, fillType.getValue()));
  }

  @Override
  public Constants.QResult setFontStyle(Constants.WBFontStyle fontStyle) {
    return Constants.QResult.valueOf(WBSetFontStyle(nativeHandle, fontStyle.getValue()));
  }

  @Override
  public Constants.QResult setFontSize(int px) {
    return Constants.QResult.valueOf(WBSetFontSize(nativeHandle, px));
  }

  @Override
  public Constants.QResult setLineWidth(int width) {
    return Constants.QResult.valueOf(WBSetLineWidth(nativeHandle, width));
  }

  @Override
  public Constants.QResult enableShowDraws(boolean enable) {
    return Constants.QResult.valueOf(WBEnableShowDraws(nativeHandle, enable));
  }

  @Override
  public Constants.QResult setBackgroundImageScalingMode(
      Constants.WBImageScalingMode imageScalingMode) {
    return Constants.QResult.valueOf(
        WBSetBackgroundImageScalingMode(nativeHandle, imageScalingMode.getValue()));
  }

  @Override
  public Constants.QResult setBackgroundImage(String path) {
    // Targets the page returned by getCurrentSlideNumber at the time of the call.
    return Constants.QResult.valueOf(
        WBSetBackgroundImage(nativeHandle, path, getCurrentSlideNumber()));
  }

  @Override
  public Constants.QResult setBackgroundImage(String path, int pageNumber) {
    return Constants.QResult.valueOf(WBSetBackgroundImage(nativeHandle, path, pageNumber));
  }

  @Override
  public String addBackgroundImages(List<String> imagePaths) {
    return WBAddBackgroundImages(nativeHandle, imagePaths);
  }

  @Override
  public Constants.QResult switchDoc(String fileId) {
    return Constants.QResult.valueOf(WBSwitchDoc(nativeHandle, fileId));
  }

  @Override
  public String getCurrentFileId() {
    return WBGetCurrentFileId(nativeHandle);
  }

  @Override
  public int getCurrentSlideNumber() {
    return WBGetCurrentPageNumber(nativeHandle);
  }

  @Override
  public int getTotalSlideNumber() {
    return WBGetTotalNumberOfPages(nativeHandle);
  }

  @Override
  public String getCurrentWhiteboardId() {
    return WBGetCurrentWhiteboardId(nativeHandle);
  }

  @Override
  public Constants.WBToolType getToolType() {
    return Constants.WBToolType.valueOf(WBGetToolType(nativeHandle));
  }

  @Override
  public float getCurrentScaleFactor() {
    return WBGetCurrentScaleFactor(nativeHandle);
  }

  /**
   * Entries are filled on first lookup and never refreshed; only reset empties the map.
   */
  private final Map<String, WhiteboardFileInfo> fileInfoCache = new HashMap<>();

  @Override
  public WhiteboardFileInfo getFileInfo(String fileId) {
    // A miss queries the engine once; a later call for the same id returns the cached object
    // without a native call.
    if (fileInfoCache.get(fileId) == null) {
      StatsRecord stat = new StatsRecord();
      WBGetFileInfo(nativeHandle, fileId, stat);
      WhiteboardFileInfo fileInfo = new WhiteboardFileInfo();
      // The native call fills a StatsRecord, whose label, value and time fields carry the name,
      // URL and size.
      fileInfo.fileName = stat.getLabel();
      fileInfo.fileUrl = stat.getValue();
      fileInfo.fileSize = stat.getTime();
      fileInfoCache.put(fileId, fileInfo);
    }
    return fileInfoCache.get(fileId);
  }

  @Override
  public Constants.QResult setScaleFactor(float factor) {
    return Constants.QResult.valueOf(WBSetCurrentScaleFactor(nativeHandle, factor));
  }

  @Override
  public Constants.QResult setStamp(String stampPath) {
    return Constants.QResult.valueOf(WBSetStamp(nativeHandle, stampPath));
  }

  @Override
  public Constants.QResult addImage(String path) {
    return Constants.QResult.valueOf(WBAddImage(nativeHandle, path));
  }

  @Override
  public Constants.QResult addAudio(String path) {
    return Constants.QResult.valueOf(WBAddAudio(nativeHandle, path));
  }

  @Override
  public Constants.QResult addVideo(String path) {
    return Constants.QResult.valueOf(WBAddVideo(nativeHandle, path));
  }

  @Override
  public Constants.QResult addStamp(WhiteboardUploadOptions stampInfo) {
    return Constants.QResult.valueOf(
        WBAddStamp(nativeHandle, stampInfo.path, stampInfo.title, stampInfo.replace));
  }

  @Override
  public String addH5File(String path, String filename) {
    return WBAddH5File(nativeHandle, path, filename);
  }

  @Override
  public String addDoc(WhiteboardSaveOptions args) {
    // The document name and page names travel to the engine inside an ItemList, as its text and
    // its items.
    ItemList item = new ItemList();
    item.setText(args.fileName);
    item.setItems(args.pageNames);
    return WBAddDoc(nativeHandle, item);
  }

  @Override
  public Constants.QResult snapshot(Constants.WBSnapshotMode mode, String filePath) {
    return Constants.QResult.valueOf(WBSnapshot(nativeHandle, mode.getValue(), filePath));
  }

  @Override
  public String createDocWithFilePath(String converterPath) {
    return WBCreateDocWithFilePath(nativeHandle, converterPath);
  }

  @Override
  public String createDocWithConfig(String converterPath, DocConvertOptions convertConfig) {
    DocConvertConfig config = new DocConvertConfig();
    config.setConvertType(convertConfig.convertType.getValue());
    // The keepRatio flag is handed over through setConverting.
    config.setConverting(convertConfig.keepRatio);
    return WBCreateDocWithConfig(nativeHandle, converterPath, config);
  }

  @Override
  public String createDocWithImages(List<String> imagePaths) {
    return WBCreateDocWithImages(nativeHandle, imagePaths);
  }

  @Override
  public Constants.QResult saveDocToImages(String fileId, String dirPath) {
    return Constants.QResult.valueOf(WBSaveDocToImages(nativeHandle, fileId, dirPath));
  }

  @Override
  public Constants.QResult deleteDoc(String fileId) {
    return Constants.QResult.valueOf(WBDeleteDoc(nativeHandle, fileId));
  }

  @Override
  public List<String> listFiles() {
    // A null array from the engine yields an empty list; otherwise the result is a resizable copy
    // the caller may change.
    String[] paths = WBEnumFiles(nativeHandle);
    if (paths != null) {
      return new ArrayList<>(Arrays.asList(paths));
    }
    return new ArrayList<>();
  }

  @Override
  public Constants.QResult prevPage() {
    return Constants.QResult.valueOf(WBPrevPage(nativeHandle));
  }

  @Override
  public Constants.QResult nextPage() {
    return Constants.QResult.valueOf(WBNextPage(nativeHandle));
  }

  @Override
  public Constants.QResult gotoPage(int slideNumber) {
    return Constants.QResult.valueOf(WBGotoPage(nativeHandle, slideNumber));
  }

  @Override
  public Constants.QResult insertPage(int slideNumber, boolean next) {
    return Constants.QResult.valueOf(WBInsertPage(nativeHandle, slideNumber, next));
  }

  @Override
  public Constants.QResult addPage(boolean clone) {
    return Constants.QResult.valueOf(WBAddPage(nativeHandle, clone));
  }

  @Override
  public Constants.QResult removePage(int slideNumber) {
    // The single-argument form passes next as false.
    return Constants.QResult.valueOf(WBRemovePage(nativeHandle, slideNumber, false));
  }

  @Override
  public Constants.QResult removePage(int slideNumber, boolean next) {
    return Constants.QResult.valueOf(WBRemovePage(nativeHandle, slideNumber, next));
  }

  @Override
  public Constants.QResult startFollowVision() {
    return Constants.QResult.valueOf(WBStartFollowVision(nativeHandle));
  }

  @Override
  public Constants.QResult stopFollowVision() {
    return Constants.QResult.valueOf(WBStopFollowVision(nativeHandle));
  }

  @Override
  public Constants.QResult startShareVision() {
    return Constants.QResult.valueOf(WBStartShareVision(nativeHandle));
  }

  @Override
  public Constants.QResult syncVision() {
    return Constants.QResult.valueOf(WBSyncVision(nativeHandle));
  }

  @Override
  public Constants.QResult stopShareVision() {
    return Constants.QResult.valueOf(WBStopShareVision(nativeHandle));
  }

  @Override
  public Constants.QResult broadcastMessage(byte[] data) {
    return Constants.QResult.valueOf(WBBroadcastMessage(nativeHandle, data));
  }

  @Override
  public Constants.QResult sendMessage(long peerUid, byte[] data) {
    return Constants.QResult.valueOf(WBSendMessage(nativeHandle, peerUid, data));
  }

  @Override
  public Constants.QResult setFileCachePath(String filePath) {
    return Constants.QResult.valueOf(WBSetFileCachePath(nativeHandle, filePath));
  }

  @Override
  public Constants.QResult undo() {
    return Constants.QResult.valueOf(WBUndo(nativeHandle));
  }

  @Override
  public Constants.QResult redo() {
    return Constants.QResult.valueOf(WBRedo(nativeHandle));
  }

  @Override
  public Constants.QResult clearContents(boolean sync, Constants.WBClearType clearType) {
    return Constants.QResult.valueOf(WBClearContents(nativeHandle, sync, clearType.getValue()));
  }

  @Override
  public Constants.QResult clearUserContents(
      long peerUid, boolean sync, Constants.WBClearType clearType) {
    return Constants.QResult.valueOf(
        WBClearUserContents(nativeHandle, peerUid, sync, clearType.getValue()));
  }

  @Override
  public Constants.QResult stop() {
    // Detaches the view before the native stop; the stop is skipped once reset has zeroed the
    // handle.
    close();
    Constants.QResult result = Constants.QResult.OK;
    if (nativeHandle != 0) {
      result = Constants.QResult.valueOf(WBStop(nativeHandle));
    }
    return result;
  }

  void reset() {
    // Order matters: close needs the handle, so it runs before the handle is zeroed; clearing the
    // cache drops file info tied to the old engine.
    close();
    fileInfoCache.clear();
    nativeHandle = 0;
  }

  @Override
  public Constants.QResult close() {
    // visible is not changed here, so a later setView attaches the drawer again.
    if (visible) {
      drawer.detachView();
    }
    if (view != null) {
      // Unregistering keeps surface events from the old view out of the engine after close.
      view.removeSurfaceListener(surfaceListener);
      surfaceListener = null;
      view = null;
    }
    Constants.QResult result = Constants.QResult.OK;
    // Skipped after reset, so close is harmless to call again with a zero handle.
    if (nativeHandle != 0L) {
      result = Constants.QResult.valueOf(WBClose(nativeHandle));
    }
    return result;
  }

  long getNativeHandle() {
    return nativeHandle;
  }

  private native int WBSnapshot(long handle, int mode, String path);

  private native int WBOpen(long handle, Surface surface);

  private native int WBUpdateViewSize(long handle, int width, int height);

  private native int WBSwitch(long handle, String wbId);

  private native int WBClose(long handle);

  private native int WBStop(long handle);

  private native int WBSetCallback(long handle, DocumentEventListener listener);

  private native int WBSetRoleType(long handle, int roleType);

  private native int WBSetToolType(long handle, int toolType);

  private native int WBSetForegroundColor(
      long handle, float r, float g, float b, float a);

  private native int WBSetBackgroundColor(
      long handle, float r, float g, float b, float a);

  private native int WBSetFillColor(long handle, float r, float g, float b, float a);

  private native int WBSetFillType(long handle, int fillType);

  private native int WBSetFontStyle(long handle, int fontStyle);

  private native int WBSetFontSize(long handle, int px);

  private native int WBSetLineWidth(long handle, int width);

  private native int WBEnableShowDraws(long handle, boolean enable);

  private native int WBSetBackgroundImageScalingMode(long handle, int mode);

  private native int WBSetBackgroundImage(long handle, String url, int pageNumber);

  private native String WBAddBackgroundImages(long handle, List<String> imageUrls);

  private native int WBSwitchDoc(long handle, String fileId);

  private native String WBGetCurrentFileId(long handle);

  private native int WBGetCurrentPageNumber(long handle);

  private native int WBGetTotalNumberOfPages(long handle);

  private native String WBGetCurrentWhiteboardId(long handle);

  private native int WBGetToolType(long handle);

  private native float WBGetCurrentScaleFactor(long handle);

  private native int WBSetCurrentScaleFactor(long handle, float factor);

  private native int WBGetFileInfo(long handle, String fileId, StatsRecord stat);

  private native int WBSetStamp(long handle, String stamp);

  private native int WBAddImage(long handle, String url);

  private native int WBAddAudio(long handle, String url);

  private native int WBAddVideo(long handle, String url);

  private native int WBAddStamp(long handle, String path, String id, boolean fixed);

  private native String WBAddH5File(long handle, String path, String id);

  private native String WBAddDoc(long handle, ItemList list);

  private native String WBCreateDocWithFilePath(long handle, String path);

  private native int WBSaveDocToImages(long handle, String fileId, String path);

  private native String[] WBEnumFiles(long handle);

  private native int WBDeleteDoc(long handle, String fileId);

  private native String WBCreateDocWithConfig(long handle, String path, DocConvertConfig config);

  private native String WBCreateDocWithImages(long handle, List<String> imageUrls);

  private native int WBPrevPage(long handle);

  private native int WBNextPage(long handle);

  private native int WBGotoPage(long handle, int slideNumber);

  private native int WBInsertPage(long handle, int slideNumber, boolean next);

  private native int WBAddPage(long handle, boolean clone);

  private native int WBRemovePage(long handle, int slideNumber, boolean next);

  private native int WBStartFollowVision(long handle);

  private native int WBStopFollowVision(long handle);

  private native int WBStartShareVision(long handle);

  private native int WBSyncVision(long handle);

  private native int WBStopShareVision(long handle);

  private native int WBBroadcastMessage(long handle, byte[] data);

  private native int WBSendMessage(long handle, long peerUid, byte[] data);

  private native int WBBroadcastStringMessage(long handle, String data);

  private native int WBSendStringMessage(long handle, long peerUid, String data);

  private native int WBSetFileCachePath(long handle, String path);

  private native int WBUndo(long handle);

  private native int WBRedo(long handle);

  private native int WBClearContents(long handle, boolean sync, int clearType);

  private native int WBClearUserContents(
      long handle, long peerUid, boolean sync, int clearType);

  /**
   * Linear search over the enum; a state with no matching value becomes LoadFail.
   */
  private Constants.WBImageState toImageState(int state) {
    Constants.WBImageState result = Constants.WBImageState.LoadFail;
    for (Constants.WBImageState item : Constants.WBImageState.values()) {
      if (item.getValue() == state) {
        result = item;
        break;
      }
    }
    return result;
  }

  /**
   * Same search as toImageState, falling back to Attendee when no role value matches.
   */
  private Constants.WBRoleType toRoleType(int type) {
    Constants.WBRoleType result = Constants.WBRoleType.Attendee;
    for (Constants.WBRoleType item : Constants.WBRoleType.values()) {
      if (item.getValue() == type) {
        result = item;
        break;
      }
    }
    return result;
  }
}
