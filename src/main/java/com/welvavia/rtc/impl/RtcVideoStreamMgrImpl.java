/*
 * Keeps the Java-side state for local and remote video streams and wraps the native engine calls
 * that create, start, stop, mute, subscribe and snapshot them. Each local stream's state lives in
 * a map keyed by stream id, and a proxy render is kept per local stream and per remote
 * user-and-stream pair. When the first stream starts, camera-availability and activity-lifecycle
 * callbacks are registered; they are removed when no stream is left started. Those callbacks,
 * together with channel failover notices, stop a stream when its camera frees up in the background
 * and restart it with its stored profile and mute state once the app is resumed and not
 * reconnecting. Per-stream capture options drive a frame observer, and native track events are
 * forwarded to one registered listener.
 */
package com.welvavia.rtc.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.welvavia.coco.impl.CocoNativeCapturerObserver;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.Constants.FailoverState;
import com.welvavia.rtc.api.Constants.PanoOptionType;
import com.welvavia.rtc.api.Constants.QResult;
import com.welvavia.rtc.api.Constants.QuadIndex;
import com.welvavia.rtc.api.Constants.VideoProfileType;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.SnapshotConfig;
import com.welvavia.rtc.api.VideoStreamManager;
import com.welvavia.rtc.api.v0.RenderOptions;
import com.welvavia.rtc.api.v0.SpatialConfig;
import com.welvavia.rtc.api.v0.VideoQuadConfig;
import com.welvavia.rtc.video.CocoCaptureFrameObserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import video.pano.CaptureSink;
import video.pano.common.util.thread.ThreadUtils;
import video.pano.rtc.impl.AppContextHolder;
import video.pano.rtc.impl.PLogger;

/**
 * Serves both as the public manager and as the listener that setCallback2 hands to the native
 * engine, so native events arrive on this same instance.
 */
public class RtcVideoStreamMgrImpl implements VideoStreamManager, TrackEventListener {

   private static final String LOG_TAG = "[pano]";

   /**
    * Native engine handle passed as the first argument of every native call; it is fixed at
    * construction.
    */
   private final long engineHandle;
   /**
    * Proxy renders for local streams, keyed by stream id and created lazily by getLocalRender.
    */
   private final SparseArray<ProxyVideoRender> localRenders = new SparseArray<>();
   /**
    * Proxy renders for remote streams, keyed by the string "userId-streamId", for example "42-1".
    */
   private final HashMap<String, ProxyVideoRender> remoteRenders = new HashMap<>();
   /**
    * State of each local stream created through createVideoStream2, keyed by the id the native
    * side returned.
    */
   private final SparseArray<StreamState> streams = new SparseArray<>();

   /**
    * Receiver of forwarded native events; while it is null, events are dropped.
    */
   private VideoStreamManager.VideoEngineListener callback;
   /**
    * Sink given to each frame observer when its stream is created, so it must be set before
    * createVideoStream2 to reach that stream.
    */
   private CaptureSink.CaptureSinkListener captureSink;

   /**
    * Set when an activity pauses and cleared when one resumes; while set, recovery is skipped and
    * a camera freeing up stops its stream.
    */
   private boolean inBackground = false;
   /**
    * Holds a CameraManager.AvailabilityCallback (cast back when registering and unregistering);
    * non-null means both callbacks are registered.
    */
   private Object cameraCallback;
   private Application.ActivityLifecycleCallbacks lifecycleCallback;
   /**
    * Availability per numeric camera id, for ids 0 to 9 only; ids outside that range are not
    * tracked and count as available.
    */
   private final boolean[] cameraAvailable = new boolean[] { true, true, true, true, true, true, true, true, true,
         true };

   /**
    * True between a Reconnecting and a Success failover notice; blocks every restart path while
    * set.
    */
   private boolean reconnecting = false;

   private native int setCallback(long engineHandle, TrackEventListener listener);

   /**
    * Returns the new stream id; createVideoStream2 treats a negative value as failure and records
    * no state.
    */
   private native int createVideoStream(long engineHandle, String captureDevice);
   private native int startVideo(long engineHandle, int streamId, ProxyVideoRender render, int profileType);
   private native int stopVideo(long engineHandle, int streamId);
   private native int destroyVideoStream(long engineHandle, int streamId);
   private native int muteVideo(long engineHandle, int streamId);
   private native int unmuteVideo(long engineHandle, int streamId);
   private native String getCaptureDevice(long engineHandle, int streamId);
   private native int setCaptureDevice(long engineHandle, int streamId, String deviceId);
   private native int snapshotVideo(long engineHandle, long userId, int streamId, String filePath, int format,
         boolean async);
   private native int subscribeVideo(long engineHandle, long userId, int streamId, ProxyVideoRender render,
         int profileType);
   private native int unsubscribeVideo(long engineHandle, long userId, int streamId);

   /**
    * Java-side record of one local stream, used to restart it with the same settings and to track
    * which capture options are active on its frame observer.
    */
   static class StreamState {
      int streamId = 0;
      VideoProfileType profile;
      String captureDevice = "";
      /**
       * Camera id derived from captureDevice by extractDeviceId; it is compared with CameraManager
       * ids and indexes cameraAvailable.
       */
      String cameraId = "";
      boolean started = false;
      boolean muted = false;
      /**
       * Set when the stream was stopped because its camera freed up in the background; cleared
       * after a successful restart or when the stream is stopped.
       */
      boolean needsRestart = false;

      // Frame callback
      CocoCaptureFrameObserver frameObserver = null;
      /**
       * The three applied flags record what is currently enabled on the frame observer, so
       * setPanoOption only toggles the observer when the requested state differs.
       */
      boolean transformApplied = false;
      boolean builtinTransformApplied = false;
      boolean brightnessApplied = false;

      // Options
      boolean builtinTransformUsed = false;
      /**
       * Once a builtin or quad transform call gets past its checks, the matching flag is set and
       * nothing in this class clears it, which makes the two options exclusive for the stream's
       * lifetime.
       */
      boolean quadTransformUsed = false;
   }

   RtcVideoStreamMgrImpl(long engineHandle) { this.engineHandle = engineHandle; }

   /**
    * Reduces a device name to its id by cutting at the first comma and then taking what follows
    * the first space, for example "Camera 1, Facing back" becomes "Camera 1", then " 1", then "1";
    * a bare id such as "0" comes back unchanged.
    */
   static String extractDeviceId(String deviceNameAlsoId) {
      String id = deviceNameAlsoId;

      // Drop everything from the first comma on.
      int mainPart = id.indexOf(',');
      // A comma at index 0 is not treated as a separator, so the whole string is kept.
      if (mainPart > 0) {
         id = id.substring(0, mainPart);
      }

      // Drop the leading part before the first space.
      int idStart = id.indexOf(' ');
      // The substring starts at the space itself; the final trim removes it, and a leading space
      // at index 0 is simply trimmed.
      if (idStart > 0) {
         id = id.substring(idStart);
      }

      return id.trim();
   }

   /**
    * Returns true only if the id exactly matches an id in the system camera list; the id is
    * compared as given, not passed through extractDeviceId.
    */
   static boolean isCameraIdValid(String cameraId) {
      CameraManager cm = (CameraManager) AppContextHolder.appContext.getSystemService(Context.CAMERA_SERVICE);
      if (cm != null) {
         try {
            String[] ids = cm.getCameraIdList();
            for (String s : ids) {
               if (s.equals(cameraId)) {
                  return true;
               }
            }
            return false;
         } catch (CameraAccessException e) {
            e.printStackTrace();
         }
      }
      // Reached when no CameraManager is available or listing fails, so in those cases the id
      // counts as valid.
      return true;
   }

   void putStream(int streamId, StreamState stream) { streams.put(streamId, stream); }

   /**
    * Clears all stream, render and failover state, keeping only the local render for stream 0, and
    * only when that stream is absent or not started.
    */
   void reset() {
      StreamState localStream = getStream(0);
      ProxyVideoRender localRender = null;
      // The render is saved before the map is cleared so it can be put back afterwards.
      if (localStream == null || !localStream.started) {
         localRender = localRenders.get(0);
      }
      localRenders.clear();
      if (localRender != null) {
         localRenders.put(0, localRender);
      }

      remoteRenders.clear();
      streams.clear();
      reconnecting = false;
      // All cameras count as available again until callbacks report otherwise.
      Arrays.fill(cameraAvailable, true);
   }

   /**
    * Every proxy render gets a frame callback that encodes the delivered frame on a new thread;
    * snapshot methods arm it with needsFrameCallback.
    */
   ProxyVideoRender createRender() {
      ProxyVideoRender render = new ProxyVideoRender();
      render.setFrameCallback((data, width, height, rotation) -> {
         this.encodeSnapshotAsync(data, width, height, rotation);
      });
      return render;
   }

   private void verifyCameraId(String cameraId) {
      String sanitizedId = extractDeviceId(cameraId);

      CameraManager cm = (CameraManager) AppContextHolder.appContext.getSystemService(Context.CAMERA_SERVICE);
      if (cm != null) {
         try {
            String[] cameraIds = cm.getCameraIdList();
            for (String s : cameraIds) {
               if (sanitizedId.equals(s)) {
                  return;
               }
            }
         } catch (CameraAccessException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Returns the first started stream whose cameraId equals the given id; streams that are not
    * started are never matched.
    */
   StreamState findStreamByCameraId(String cameraId) {
      int n = streams.size();
      for (int i = 0; i < n; i++) {
         StreamState stream = streams.valueAt(i);
         if (stream.started && stream.cameraId.equals(cameraId)) {
            return stream;
         }
      }

      return null;
   }

   /**
    * Never returns null: a missing render is created and stored, so later lookups reuse the same
    * proxy.
    */
   ProxyVideoRender getLocalRender(int streamId) {
      ProxyVideoRender render = localRenders.get(streamId);
      if (render == null) {
         render = createRender();
         localRenders.put(streamId, render);
      }
      return render;
   }

   /**
    * Like getLocalRender but keyed by "userId-streamId"; user 42 with stream 1 uses key "42-1".
    */
   ProxyVideoRender getRemoteRender(long userId, int streamId) {
      String key = userId + "-" + streamId;
      ProxyVideoRender render = remoteRenders.get(key);
      if (render == null) {
         render = createRender();
         remoteRenders.put(key, render);
      }
      return render;
   }

   StreamState getStream(int streamId) { return streams.get(streamId); }

   /**
    * Reconnecting only raises the flag, and Success clears it and then attempts recovery; any
    * other state changes nothing.
    */
   public void notifyChannelFailover(Constants.FailoverState status) {
      PLogger.logError(LOG_TAG, "VideoStreamMgr.notifyChannelFailover, state=" + status);
      if (status == FailoverState.Reconnecting) {
         reconnecting = true;
      } else if (status == FailoverState.Success) {
         reconnecting = false;
         recoverLocalVideoState();
      }
   }

   /**
    * Restarts one stream with its stored profile and local render, then re-applies mute, since the
    * restart comes from startVideo and not from unmuted state.
    */
   private void recoverLocalVideoStream(StreamState stream) {
      PLogger.logError(LOG_TAG, "VideoStreamMgr.recoverLocalVideoStream, s=" + stream.started
            + ", r=" + stream.needsRestart + ", f=" + reconnecting);
      // All three must hold; the profile read below is the one stored by markStreamStarted.
      if (stream.started && stream.needsRestart && !reconnecting) {
         PLogger.logError(LOG_TAG, "RtcVideoStreamMgr.recoverLocalVideoStream, restart video, streamId="
               + stream.streamId + ", mute=" + stream.muted);
         ProxyVideoRender render = getLocalRender(stream.streamId);
         QResult ret = QResult.valueOf(startVideo(this.engineHandle, stream.streamId, render,
               stream.profile.getValue()));
         if (ret == QResult.OK) {
            PLogger.logError(LOG_TAG, "RtcVideoStreamMgr.recoverLocalVideoStream, video restarted");
            stream.needsRestart = false;
            // Mute is re-applied through the native call directly, so stream.muted stays as it
            // was.
            if (stream.muted) {
               muteVideo(this.engineHandle, stream.streamId);
            }
         } else {
            PLogger.logError(LOG_TAG, "RtcVideoStreamMgr.recoverLocalVideoState, restart video failed, ret=" + ret);
         }
      }
   }

   /**
    * Tries to restart every started stream flagged needsRestart; called on resume and on failover
    * success.
    */
   void recoverLocalVideoState() {
      PLogger.logError(LOG_TAG, "VideoStreamMgr.recoverLocalVideoState, b=" + inBackground + ", f=" + reconnecting);
      // Nothing is restarted while in the background or reconnecting; the next resume or Success
      // notice calls this again.
      if (inBackground || reconnecting) {
         return;
      }
      int n = streams.size();
      for (int i = 0; i < n; ++i) {
         StreamState stream = streams.valueAt(i);
         if (stream.started && stream.needsRestart) {
            // A camera still reported unavailable is skipped and retried on a later call or when
            // its availability callback fires.
            boolean available = isCameraAvailable(stream.cameraId);
            if (available) {
               recoverLocalVideoStream(stream);
            } else {
               PLogger.logInfo(LOG_TAG, "RtcVideoStreamMgr.recoverLocalVideoState," +
                     " camera is still in use, id=" + stream.cameraId);
            }
         }
      }
   }

   // Unknown or out-of-range camera ids count as available.
   private boolean isCameraAvailable(String cameraId) {
      // Example: "1" reads cameraAvailable[1], "12" is past the ten slots and "back" fails to
      // parse, so both of those give true.
      int camera;
      try {
         camera = Integer.parseInt(cameraId);
      } catch (NumberFormatException e) {
         return true;
      }
      if (camera >= 0 && camera < cameraAvailable.length) {
         return cameraAvailable[camera];
      }
      return true;
   }

   private boolean hasCameraCallback() { return cameraCallback != null; }

   /**
    * True if at least one stored stream is started; used to decide when to drop the callbacks.
    */
   private boolean hasStartedStream() {
      int n = streams.size();
      for (int i = 0; i < n; ++i) {
         if (streams.valueAt(i).started) {
            return true;
         }
      }
      return false;
   }

   /**
    * Registers the camera availability callback and the activity lifecycle callback as a pair;
    * unregisterCameraCallbacks removes them together.
    */
   private void registerCameraCallbacks() {
      // Availability is reset before registering, since the new callback only reports changes from
      // here on.
      Arrays.fill(cameraAvailable, true);

      // Any existing pair is removed first, so two callbacks are never registered at once.
      if (cameraCallback != null) {
         unregisterCameraCallbacks();
      }

      CameraManager cm = (CameraManager) AppContextHolder.appContext.getSystemService(Context.CAMERA_SERVICE);
      // Availability events update cameraAvailable by numeric id and drive stop and restart of the
      // stream that uses that camera.
      cameraCallback = new CameraManager.AvailabilityCallback() {
         @Override
         public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            PLogger.logError(LOG_TAG, "----- camera off id="
                  + cameraId + " -----");

            int camera = Integer.parseInt(cameraId);
            if (camera >= 0 && camera < cameraAvailable.length) {
               cameraAvailable[camera] = true;
            }

            StreamState stream = findStreamByCameraId(cameraId);
            if (stream != null) {
               PLogger.logError(LOG_TAG, "----- video stream: " + stream.streamId
                     + ", started=" + stream.started
                     + ", restart=" + stream.needsRestart
                     + ", background=" + inBackground + " -----");
               // In the background the stream is marked for restart and stopped natively; started
               // stays true so recoverLocalVideoState picks it up on resume.
               if (inBackground) {
                  PLogger.logError(LOG_TAG, "----- stop video stream: "
                        + stream.streamId + " -----");
                  stream.needsRestart = true;
                  stopVideo(engineHandle, stream.streamId);
               } else if (stream.started && stream.needsRestart) {
                  recoverLocalVideoStream(stream);
               }
            }
         }

         @Override
         public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            PLogger.logError(LOG_TAG, "----- camera on id="
                  + cameraId + " -----");
            int camera = Integer.parseInt(cameraId);
            if (camera >= 0 && camera < cameraAvailable.length) {
               cameraAvailable[camera] = false;
            }
         }
      };
      // Passing no handler here means availability events go to the looper of the thread that
      // registers.
      cm.registerAvailabilityCallback((CameraManager.AvailabilityCallback) cameraCallback, null);

      // Only pause and resume matter: pause sets inBackground, and resume clears it and attempts
      // recovery.
      lifecycleCallback = new Application.ActivityLifecycleCallbacks() {
         @Override
         public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
         }

         @Override
         public void onActivityStarted(Activity activity) {
         }

         @Override
         public void onActivityResumed(Activity activity) {
            PLogger.logError(LOG_TAG, "----- onActivityResumed ----- "
                  + activity.toString());
            inBackground = false;
            recoverLocalVideoState();
         }

         @Override
         public void onActivityPaused(Activity activity) {
            PLogger.logError(LOG_TAG, "----- onActivityPaused ----- "
                  + activity.toString());
            inBackground = true;
         }

         @Override
         public void onActivityStopped(Activity activity) {
         }

         @Override
         public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
         }

         @Override
         public void onActivityDestroyed(Activity activity) {
         }
      };

      Application application = (Application) AppContextHolder.appContext
            .getApplicationContext();
      application.registerActivityLifecycleCallbacks(lifecycleCallback);
   }

   /**
    * The lifecycle callback is removed only if the camera callback existed, matching how
    * registration sets both.
    */
   private void unregisterCameraCallbacks() {
      if (cameraCallback == null) {
         return;
      }

      CameraManager cm = (CameraManager) AppContextHolder.appContext.getSystemService(Context.CAMERA_SERVICE);
      cm.unregisterAvailabilityCallback((CameraManager.AvailabilityCallback) cameraCallback);
      cameraCallback = null;

      if (lifecycleCallback == null) {
         return;
      }

      Application application = (Application) AppContextHolder.appContext
            .getApplicationContext();
      application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
      lifecycleCallback = null;
   }

   /**
    * Records mute state only; unknown stream ids are ignored.
    */
   void setStreamMuted(int streamId, boolean muted) {
      StreamState stream = getStream(streamId);
      if (stream != null) {
         stream.muted = muted;
      }
   }

   /**
    * Stores the profile needed for later restarts and registers the callbacks on the first start;
    * registration happens even if the stream id is unknown.
    */
   void markStreamStarted(int streamId, VideoProfileType profile) {
      StreamState stream = getStream(streamId);
      if (stream != null) {
         stream.profile = profile;
         stream.started = true;
      }
      if (!hasCameraCallback()) {
         registerCameraCallbacks();
      }
   }

   /**
    * Clears started, muted and needsRestart so a stopped stream is never restarted; callbacks are
    * dropped once no stream remains started.
    */
   void markStreamStopped(int streamId) {
      StreamState stream = getStream(streamId);
      if (stream != null) {
         stream.started = false;
         stream.muted = false;
         stream.needsRestart = false;
      }
      if (!hasStartedStream()) {
         unregisterCameraCallbacks();
      }
   }

   @Override
   public Constants.QResult muteVideo2(int streamId) {
      QResult ret = QResult.valueOf(muteVideo(this.engineHandle, streamId));
      if (ret == QResult.OK) {
         setStreamMuted(streamId, true);
      }
      return ret;
   }

   @Override
   public int createVideoStream2(String captureDevice) {
      int streamId = createVideoStream(this.engineHandle, captureDevice);
      if (streamId >= 0) {
         StreamState stream = new StreamState();
         stream.streamId = streamId;
         stream.captureDevice = captureDevice;
         stream.cameraId = extractDeviceId(captureDevice);
         stream.frameObserver = new CocoCaptureFrameObserver(captureSink);
         putStream(streamId, stream);

         if (stream.frameObserver != null) {
            CocoNativeCapturerObserver.setCaptureObserver(stream.frameObserver, captureDevice);
         }
      }
      return streamId;
   }

   @Override
   public QResult startVideo3(int streamId, VideoProfileType profileType) {
      ProxyVideoRender render = getLocalRender(streamId);
      QResult ret = QResult.valueOf(startVideo(this.engineHandle, streamId, render, profileType.getValue()));
      if (ret == QResult.OK) {
         markStreamStarted(streamId, profileType);
      }
      // The frame observer is rebound to the stream's device whatever the start result was.
      StreamState stream = getStream(streamId);
      if (stream != null) {
         CocoNativeCapturerObserver.setCaptureObserver(stream.frameObserver,
               stream.captureDevice);
      }
      return ret;
   }

   @Override
   public QResult stopVideo3(int streamId) {
      QResult ret = QResult.valueOf(stopVideo(this.engineHandle, streamId));
      removeLocalRender(streamId);
      markStreamStopped(streamId);
      return ret;
   }

   @Override
   public QResult destroyVideoStream2(int streamId) {
      StreamState stream = getStream(streamId);
      if (stream != null) {
         CocoNativeCapturerObserver.setCaptureObserver(null, stream.captureDevice);
      }

      QResult ret = QResult.valueOf(destroyVideoStream(this.engineHandle, streamId));
      removeStream(streamId);

      if (stream == null) {
         return ret;
      }

      if (stream.frameObserver != null) {
         stream.frameObserver.release();
         stream.frameObserver = null;
      }

      return ret;
   }

   @Override
   public QResult unmuteVideo3(int streamId) {
      QResult ret = QResult.valueOf(unmuteVideo(this.engineHandle, streamId));
      setStreamMuted(streamId, false);
      return ret;
   }

   @Override
   public QResult setCaptureSink(CaptureSink.CaptureSinkListener captureSink) {
      this.captureSink = captureSink;
      return QResult.OK;
   }

   @Override
   public String getCaptureDevice2(int streamId) {
      return getCaptureDevice(this.engineHandle, streamId);
   }

   @Override
   public QResult setCaptureDevice2(int streamId, String deviceId) {
      QResult ret = QResult.valueOf(setCaptureDevice(this.engineHandle, streamId, deviceId));
      StreamState stream = getStream(streamId);
      if (stream != null) {
         if (ret == QResult.OK) {
            stream.captureDevice = deviceId;
            stream.cameraId = extractDeviceId(deviceId);
            CocoNativeCapturerObserver.setCaptureObserver(stream.frameObserver, deviceId);
         }
      }
      return ret;
   }

   @Override
   public QResult setLocalVideoRender2(int streamId, IVideoRender render) {
      PLogger.logError(LOG_TAG, "VideoStreamMgr.setLocalVideoRender, streamId="
            + streamId + ", render=" + render);
      setLocalVideoRender(streamId, render);
      return QResult.OK;
   }

   @Override
   public QResult setRemoteVideoRender2(long userId, int streamId, IVideoRender render) {
      PLogger.logError(LOG_TAG, "VideoStreamMgr.setRemoteVideoRender, userId=" + userId
            + ", streamId=" + streamId + ", render=" + render);
      setRemoteVideoRender(userId, streamId, render);
      return QResult.OK;
   }

   /**
    * Arms the render so its next frame goes to the snapshot encoder; getLocalRender creates a
    * render if none exists.
    */
   public QResult takeLocalSnapshot(int streamId) {
      ProxyVideoRender render = getLocalRender(streamId);
      if (render != null) {
         PLogger.logError(LOG_TAG, "takeLocalSnapshot: " + streamId);
         render.needsFrameCallback = true;
         return QResult.OK;
      }
      PLogger.logInfo(LOG_TAG, "takeLocalSnapshot: " + streamId + " failed, not startPreview or startVideo");
      return QResult.NotFound;
   }

   /**
    * Same as takeLocalSnapshot for a remote user's stream, keyed by user and stream id.
    */
   public QResult takeRemoteSnapshot(long userId, int streamId) {
      ProxyVideoRender render = getRemoteRender(userId, streamId);
      if (render != null) {
         PLogger.logError(LOG_TAG, "takeRemoteSnapshot: " + userId + "-" + streamId);
         render.needsFrameCallback = true;
         return QResult.OK;
      }
      PLogger.logInfo(LOG_TAG, "takeRemoteSnapshot: " + userId + "-" + streamId + " failed");
      return QResult.NotFound;
   }

   @Override
   public QResult snapshotVideo2(long userId, int streamId, String filePath, SnapshotConfig config) {
      return QResult.valueOf(snapshotVideo(engineHandle, userId, streamId, filePath, config.imageFormat.getValue(),
            config.overlayEnabled));
   }

   @Override
   public QResult setCallback2(VideoStreamManager.VideoEngineListener callback) {
      this.callback = callback;
      return QResult.valueOf(setCallback(this.engineHandle, this));
   }

   @Override
   public QResult subscribeVideo3(long userId, int streamId, VideoProfileType profileType) {
      if (!ThreadUtils.isMainThread()) {
         PLogger.logInfo(LOG_TAG, "RtcVideoStreamMgr.subscribeVideo, not on main thread, userId="
               + userId);
      }

      ProxyVideoRender render = getRemoteRender(userId, streamId);
      return QResult.valueOf(subscribeVideo(this.engineHandle, userId, streamId, render, profileType.getValue()));
   }

   @Override
   public QResult unsubscribeVideo3(long userId, int streamId) {
      QResult ret = QResult.valueOf(unsubscribeVideo(this.engineHandle, userId, streamId));
      removeRemoteRender(userId, streamId);
      return ret;
   }

   @Override
   public QResult setPanoOption(int streamId, PanoOptionType type, Object data) {
      StreamState stream = getStream(streamId);
      if (stream == null) {
         return QResult.NotExist;
      }

      switch (type) {
         case PanoOptionBuiltinTransform: {
            // Rejected once a quad transform has been applied to this stream.
            if (stream.quadTransformUsed) {
               PLogger.logInfo(LOG_TAG, "VideoQuadTransform is used already.");
               return QResult.InvalidArgs;
            }

            if (!(data instanceof VideoQuadConfig)) {
               return QResult.InvalidArgs;
            }

            CocoCaptureFrameObserver ob = stream.frameObserver;
            if (ob == null) {
               // Without an observer this returns OK and does not mark the builtin transform as
               // used.
               break;
            }

            VideoQuadConfig config = (VideoQuadConfig) data;
            // Toggling happens only on a change, for example enabled=true while
            // builtinTransformApplied=false.
            if (config.enabled != stream.builtinTransformApplied) {
               QResult ret;
               // Beautify processing stays on while either transform is wanted; if it cannot be
               // set, the transform flags are left untouched.
               boolean enable = config.enabled || stream.transformApplied;
               ret = ob.setBeautifyEnabled(enable);
               if (ret != QResult.OK) {
                  return ret;
               }
               ob.setTransformEnabled(config.enabled);
               stream.builtinTransformApplied = config.enabled;
            }

            // Transform parameters are pushed on every call while enabled, even when nothing was
            // toggled.
            if (stream.builtinTransformApplied) {
               ob.updateTransform(config.flip, config.x1, config.y1, config.x2, config.y2, config.x3, config.y3,
                     config.x4);
            }

            stream.builtinTransformUsed = true;
            break;
         }

         case VideoBrightnessAdjuster: {
            if (!(data instanceof SpatialConfig)) {
               return QResult.InvalidArgs;
            }

            CocoCaptureFrameObserver ob = stream.frameObserver;
            if (ob == null) {
               return QResult.InvalidArgs;
            }

            SpatialConfig config = (SpatialConfig) data;
            if (config.enabled != stream.brightnessApplied) {
               // Beautify stays on if a builtin transform is still applied, so turning brightness
               // off does not switch off an active transform.
               QResult ret = ob.setBeautifyEnabled(config.enabled || stream.builtinTransformApplied);
               if (ret != QResult.OK) {
                  return ret;
               }
               ob.setBrightnessEnabled(config.enabled);
               stream.brightnessApplied = config.enabled;
            }

            // offsetX is used as the brightness and offsetY as the distance normalization.
            if (stream.brightnessApplied) {
               ob.setBrightness(config.offsetX);
               ob.setDistanceNormalization(config.offsetY);
            }

            break;
         }

         case VideoQuadTransform: {
            // Mirror of the check above: rejected once the builtin transform has been used on this
            // stream.
            if (stream.builtinTransformUsed) {
               PLogger.logInfo(LOG_TAG, "PanoOptionBuiltinTransform is used already.");
               return QResult.InvalidArgs;
            }

            if (!(data instanceof RenderOptions)) {
               return QResult.InvalidArgs;
            }

            CocoCaptureFrameObserver ob = stream.frameObserver;
            if (ob == null) {
               break;
            }

            RenderOptions config = (RenderOptions) data;
            // Shares builtinTransformApplied with the builtin option, so either option sees the
            // other's enabled transform as its current state.
            if (config.enabled != stream.builtinTransformApplied) {
               QResult ret;
               boolean enable = config.enabled || stream.transformApplied;
               ret = ob.setBeautifyEnabled(enable);
               if (ret != QResult.OK) {
                  return ret;
               }

               ob.setTransformEnabled(config.enabled);
               stream.builtinTransformApplied = config.enabled;
            }

            if (stream.builtinTransformApplied) {
               boolean flip = config.flip;
               boolean mirror = config.mirror;
               // Every corner starts at zero, so an index matching none of the four sends an
               // all-zero quad.
               float x1 = 0, y1 = 0;
               float x2 = 0, y2 = 0;
               float x3 = 0, y3 = 0;
               float x4 = 0, y4 = 0;
               // Only the corner selected by quadIndex gets the offset.
               if (config.quadIndex.getValue() == QuadIndex.TopLeft.getValue()) {
                  x1 = config.offsetX;
                  y1 = config.offsetY;
               } else if (config.quadIndex.getValue() == QuadIndex.TopRight.getValue()) {
                  x2 = config.offsetX;
                  y2 = config.offsetY;
               } else if (config.quadIndex.getValue() == QuadIndex.BottomLeft.getValue()) {
                  x3 = config.offsetX;
                  y3 = config.offsetY;
               } else if (config.quadIndex.getValue() == QuadIndex.BottomRight.getValue()) {
                  x4 = config.offsetX;
                  y4 = config.offsetY;
               }
               ob.updateQuad(flip, mirror, x1, y1, x2, y2, x3, y3, x4, y4);
            }

            stream.quadTransformUsed = true;
            break;
         }

         // Any option type other than the three handled here is rejected without touching the
         // stream.
         default:
            return QResult.NotImplemented;
      }

      return QResult.OK;
   }

   @Override
   public void onUserTrackUpdated(long userId, int streamId, int subResult) {
      if (callback != null) {
         callback.onUserTrackUpdated(userId, streamId,
               RtcEngineImpl.toMediaSubscribeResult(subResult));
      }
   }

   @Override
   public void onErrorCode(int streamId, String deviceId, int errorCode) {
      if (callback != null) {
         callback.onErrorCode(streamId, deviceId, RtcEngineImpl.toVideoCaptureState(errorCode));
      }
   }

   @Override
   public void onTrackSwitched(long userId, int streamId, int profileType) {
      if (callback != null) {
         callback.onTrackSwitched(userId, streamId, RtcEngineImpl.toVideoProfileType(profileType));
      }
   }

   @Override
   public void onStatusChanged(int streamId, int status) {
      if (callback != null) {
         callback.onStatusChanged(streamId, QResult.valueOf(status));
      }
   }

   @Override
   public void onRemoteVideoStarted(long userId, int streamId) {
      if (callback != null) {
         callback.onRemoteVideoStarted(userId, streamId);
      }
   }

   @Override
   public void onRemoteVideoStopped(long userId, int streamId) {
      if (callback != null) {
         callback.onRemoteVideoStopped(userId, streamId);
      }
   }

   @Override
   public void onSnapshotCompleted(long userId, int streamId, boolean succeeded, String filePath) {
      if (callback != null) {
         callback.onSnapshotCompleted(userId, streamId, succeeded, filePath);
      }
   }

   @Override
   public void onRemoteVideoMuted(long userId, int streamId) {
      if (callback != null) {
         callback.onRemoteVideoMuted(userId, streamId);
      }
   }

   @Override
   public void onRemoteVideoUnmuted(long userId, int streamId) {
      if (callback != null) {
         callback.onRemoteVideoUnmuted(userId, streamId);
      }
   }

   @Override
   public void onFirstRemoteVideoFrame(long userId, int streamId) {
      if (callback != null) {
         callback.onFirstRemoteVideoFrame(userId, streamId);
      }
   }

   /**
    * Each armed frame starts its own thread, so encoding never blocks the render that delivered
    * it.
    */
   private void encodeSnapshotAsync(ByteBuffer data, int w, int h, int rotation) {
      new Thread(() -> encodeSnapshot(data, w, h, rotation)).start();
   }

   private void encodeSnapshot(ByteBuffer data, int w, int h, int rotation) {
      try {
         // Treats the buffer's backing array as NV21; a buffer without an accessible array throws,
         // which the catch below logs.
         YuvImage image = new YuvImage(data.array(), ImageFormat.NV21, w, h, null);
         ByteArrayOutputStream bos = new ByteArrayOutputStream(data.array().length);
         // Compresses the whole frame at quality 100; on failure the method logs and stops before
         // decoding.
         if (!image.compressToJpeg(new Rect(0, 0, w, h), 100, bos)) {
            PLogger.logWarning(LOG_TAG, "yuvImage.compressToJpeg failed !");
            return;
         }
         byte[] tempData = bos.toByteArray();

         bos.close();

         Bitmap bmp = BitmapFactory.decodeByteArray(tempData, 0, tempData.length);

         // A rotation of 0 skips the matrix step; any other value rotates a w by h copy by that
         // many degrees.
         if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
         }

      } catch (Exception e) {
         PLogger.logWarning(LOG_TAG, "create snapshot bitmap failed: " + e.getMessage());
      }
   }

   /**
    * Local renders pass 0 as the user id to the native scaling and mirror setters.
    */
   private void setLocalVideoRender(int streamId, IVideoRender render) {
      ProxyVideoRender proxy = getLocalRender(streamId);
      proxy.setSink(render);
      if (render != null) {
         // Scaling and mirror are read from the new render and pushed natively; a null render only
         // clears the sink.
         proxy.setScalingTypeWithHandle(render.getScalingType(), this.engineHandle, 0L, streamId);
         proxy.setMirrorWithHandle(render.getMirror(), this.engineHandle, 0L, streamId);
      }
   }

   private void setRemoteVideoRender(long userId, int streamId, IVideoRender render) {
      ProxyVideoRender proxy = getRemoteRender(userId, streamId);
      proxy.setSink(render);
      if (render != null) {
         proxy.setScalingTypeWithHandle(render.getScalingType(), this.engineHandle, userId, streamId);
         proxy.setMirrorWithHandle(render.getMirror(), this.engineHandle, userId, streamId);
      }
   }

   /**
    * Each proxy loses its sink and frame callback before the map is cleared, so frames no longer
    * reach the views or the snapshot encoder.
    */
   void clearRemoteRenders() {
      for (Map.Entry<String, ProxyVideoRender> pair : remoteRenders.entrySet()) {
         ProxyVideoRender render = pair.getValue();
         render.setSink(null);
         render.setFrameCallback(null);
      }
      remoteRenders.clear();
   }

   void clearLocalRenders() {
      int n = localRenders.size();
      for (int i = 0; i < n; i++) {
         ProxyVideoRender render = localRenders.valueAt(i);
         render.setSink(null);
         render.setFrameCallback(null);
      }
      localRenders.clear();
   }

   /**
    * Looks up the same "userId-streamId" key that getRemoteRender uses; a missing key is ignored.
    */
   void removeRemoteRender(long userId, int streamId) {
      String key = userId + "-" + streamId;
      ProxyVideoRender render = remoteRenders.get(key);
      if (render != null) {
         render.setSink(null);
         render.setFrameCallback(null);
         remoteRenders.remove(key);
      }
   }

   void removeLocalRender(int streamId) {
      ProxyVideoRender render = localRenders.get(streamId);
      if (render != null) {
         render.setSink(null);
         render.setFrameCallback(null);
         localRenders.remove(streamId);
      }
   }

   /**
    * Removes only the stored state; renders and observers are handled by the callers.
    */
   void removeStream(int streamId) {
      streams.remove(streamId);
   }
}
