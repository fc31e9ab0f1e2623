/*
 * Plays one media URL in a MediaPlayer drawn onto a child SurfaceView, with a MediaController
 * bound to this view, and keeps playback in step with states pushed in through updatePlayerStatus.
 * Construction builds the surface, the controller and the player. setMediaUrl prepares the player
 * asynchronously, and onPrepared then seeks to the last requested position and starts if play was
 * requested. surfaceCreated attaches the display, and onVideoSizeChanged resizes the surface to
 * the video's aspect ratio. Status goes out through the native onSyncPlayerStatus only while
 * nativeHandle is non-zero; close and detaching from the window clear the handle and release the
 * player.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import video.pano.rtc.impl.PLogger;

public class PanoMediaPlayerView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener
        , MediaPlayer.OnVideoSizeChangedListener, MediaController.MediaPlayerControl {

    private static final String TAG = "PanoMediaPlayerView";
    private static final int MSG_SHOW_CONTROLLER = 0x01;
    private static final int MSG_HIDE_CONTROLLER = 0x02;
    private static final int MSG_SYNC_STATUS = 0x03;
    /**
     * Allowed gap in milliseconds between the player's position and a requested one while playing;
     * within it, needsSeek reports no seek.
     */
    private static int SYNC_TOLERANCE = 3000;
    private static final Object LOCK = new Object();

    /**
     * Video frame size from onVideoSizeChanged; while either value is 0, updateSurfaceSize leaves
     * the surface at its full-size layout.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set in onPrepared and cleared in stopPlay; it gates starting, seeking and showing the
     * controller on touch.
     */
    private boolean prepared = false;
    /**
     * Last requested position in milliseconds. It is kept even when no seek happens, so onPrepared
     * can apply it once the player is ready.
     */
    private int seekPosition = 0;

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * view. MSG_SYNC_STATUS reschedules itself until stopPlay removes it or the player is gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CONTROLLER:
                    mediaController.show();
                    break;

                case MSG_HIDE_CONTROLLER:
                    mediaController.hide();
                    break;

                case MSG_SYNC_STATUS:
                    if (mediaPlayer != null) {
                        reportCurrentStatus();
                        // The repeat delay is its own literal 3000 ms, separate from
                        // SYNC_TOLERANCE.
                        handler.sendEmptyMessageDelayed(MSG_SYNC_STATUS, 3000);
                    }
                    break;
            }
        }
    };

    private final SurfaceView surfaceView;
    private final MediaController mediaController;
    /**
     * Null after close or detaching; the MediaController getters below then return 0 or false.
     */
    private MediaPlayer mediaPlayer;

    private String mediaUrl = "";
    /**
     * Requested play state, remembered so onPrepared can start playback that was requested before
     * preparation ended.
     */
    private boolean playWhenReady = false;
    private float progress = 0.0f;
    /**
     * Sent as the player id in every status report.
     */
    private String shapeId;
    /**
     * While 0, no status reports are sent. Set by setNativeHandle and cleared by close and
     * onDetachedFromWindow.
     */
    private long nativeHandle;
    /**
     * Implemented in native code; it receives the playing state, the position in seconds and the
     * looping flag.
     */
    public static native void onSyncPlayerStatus(long nativeHandle, String playerId, boolean playerState,
                                                 float progress, boolean loop);

    /* =========================
     *   Construction
     * ========================= */
    public PanoMediaPlayerView(Context context) {
        super(context);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(surfaceView, layoutParams);

        mediaController = new MediaController(context);
        // The controller anchors to this view and drives playback through the MediaPlayerControl
        // methods below, such as start, pause and seekTo.
        mediaController.setAnchorView(this);
        mediaController.setMediaPlayer(this);

        initPlayer();
    }

    public PanoMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unlike the other constructor, this one also passes the layout attributes to the
        // SurfaceView.
        surfaceView = new SurfaceView(context, attrs);
        surfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(surfaceView, layoutParams);

        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        mediaController.setMediaPlayer(this);
        initPlayer();
    }

    /* =========================
     *   Methods
     * ========================= */
    private void initPlayer() {
        PLogger.logError(TAG, "initPlayer");

        // Listeners are set before any data source, so preparation, size and completion events all
        // reach this view.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    private void refreshLayout() {
        updateSurfaceSize();
    }

    private boolean needsSeek(int msec, boolean playState) {
        // Example while playing: a position of 10000 ms and a request of 12500 ms give a diff of
        // -2500, inside the 3000 ms tolerance, so there is no seek; a request of 14000 gives -4000
        // and seeks. When the requested state is paused, it always seeks.
        int diff = mediaPlayer.getCurrentPosition() - msec;
        if (playState) {
            return diff < -SYNC_TOLERANCE || diff > SYNC_TOLERANCE;
        } else {
            return true;
        }
    }

    private void reportStatus(int msec) {
        PLogger.logError(TAG, "syncPlayerStatus " + msec);
        if (nativeHandle != 0) {
            // The position goes out in seconds, so 1500 ms becomes 1.5. Playing and looping come
            // from the player itself, not from the requested state.
            onSyncPlayerStatus(nativeHandle, shapeId, mediaPlayer.isPlaying(), msec / 1000.0f, mediaPlayer.isLooping());
        }
    }

    private void updateSurfaceSize() {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int overallWidth = getWidth();
        int overallHeight = getHeight();

        int surfaceWidth, surfaceHeight;
        // Compares aspect ratios by cross-multiplying in integers. Example: a 1920x1080 video in a
        // 1000x1000 view gives 1920000 > 1080000, so the surface is 1000 wide and 1080*1000/1920 =
        // 562 high. The CENTER gravity set in the constructor then leaves equal bars above and
        // below.
        if (videoWidth * overallHeight > overallWidth * videoHeight) {
            surfaceWidth = overallWidth;
            surfaceHeight = videoHeight * overallWidth / videoWidth;
        } else {
            surfaceHeight = overallHeight;
            surfaceWidth = videoWidth * overallHeight / videoHeight;
        }

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            layoutParams.width = surfaceWidth;
            layoutParams.height = surfaceHeight;
        }
        // Setting the params back, even when they were edited in place, requests a new layout.
        surfaceView.setLayoutParams(layoutParams);
    }

    private void reportCurrentStatus() {
        reportStatus(mediaPlayer.getCurrentPosition());
    }

    public void close() {
        PLogger.logError(TAG, "close");
        // Cleared before releasing, so no further report reaches native code. A pending
        // MSG_SYNC_STATUS then finds the player null and stops rescheduling.
        nativeHandle = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public String getShapeId() {
        return shapeId;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void stopPlay() {
        PLogger.logError(TAG, "stopPlay");
        // Ends the periodic reports before resetting, since reset leaves the player idle with no
        // source.
        handler.removeMessages(MSG_SYNC_STATUS);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state without releasing it, so setMediaUrl can
            // load a new source; prepared stays false until that source is ready.
            mediaPlayer.reset();
        }
        prepared = false;
    }

    public void updatePlayerStatus(boolean isPlaying, float progress, boolean loop) {
        PLogger.logError(TAG, "updatePlayerStatus " + isPlaying + ", ts:" + progress + ", " + loop);
        // Play or pause is applied first, then the seek, then looping. Starting here calls the
        // player directly, not start(), so it does not begin the periodic status reports.
        playWhenReady = isPlaying;
        if (prepared && !mediaPlayer.isPlaying() && playWhenReady) {
            mediaPlayer.start();
        }

        if (mediaPlayer.isPlaying() && !playWhenReady) {
            mediaPlayer.pause();
        }

        // Progress is in seconds and is truncated to milliseconds: 12.5 becomes 12500, and 12.0004
        // becomes 12000.
        seekPosition = (int)(progress * 1000);
        boolean needsSeek = needsSeek(seekPosition, isPlaying);
        if (needsSeek) {
            // Before preparation the position is only stored; onPrepared seeks to it later.
            if (prepared) {
                // From API 26, the SEEK_CLOSEST mode lands on the exact requested time; older
                // versions use the plain seekTo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(seekPosition);
                }
            }
        }

        mediaPlayer.setLooping(loop);
    }

    public void onSurfaceResized(int width, int height) {
        // The passed size is ignored; the fit is recomputed from this view's current width and
        // height.
        updateSurfaceSize();
    }

    /* =========================
     *   Override base class
     * ========================= */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        PLogger.logError(TAG, "onCompletion");
        // Uses the field rather than the parameter. A non-looping player is paused at the end, and
        // the controller stays visible for 5000 ms.
        if (!this.mediaPlayer.isLooping()) {
            this.mediaPlayer.pause();
        }

        if (mediaController != null) {
            mediaController.show(5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        nativeHandle = 0;
        // stopPlay removes pending status messages and resets the player before it is released. If
        // close already ran, the player is null and the release is skipped.
        stopPlay();

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        PLogger.logError(TAG, "onError " + i + "," + i1);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the error is only logged.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        PLogger.logError(TAG, "onPrepared");

        mediaController.setEnabled(true);
        prepared = true;
        handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
        // Always seeks to seekPosition, which is 0 unless updatePlayerStatus asked for another
        // time, and then starts only if the last request was to play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
        } else {
            this.mediaPlayer.seekTo(seekPosition);
        }

        if (playWhenReady) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        PLogger.logError(TAG, "onSeekComplete " + (mediaPlayer.getCurrentPosition() / 1000.0f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mediaController != null && prepared) {
            mediaController.show();
        }

        // Returning false leaves the event unconsumed, so later events of the same gesture
        // normally do not reach this method.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int i, final int i1) {
        PLogger.logError(TAG, "onVideoSizeChanged " + i + ", " + i1);
        videoWidth = i;
        videoHeight = i1;

        // The resize is posted to the view's queue, so it runs on the UI thread after the new size
        // is stored.
        post(() -> updateSurfaceSize());
    }

    @Override
    public void pause() {
        PLogger.logError(TAG, "pause");

        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // Each MediaController action reports the new state to native code right away.
            reportStatus(mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void seekTo(int i) {
        PLogger.logError(TAG, "seekTo");
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
            reportStatus(mediaPlayer.getCurrentPosition());
        }
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;

        try {
            // setDataSource needs a player in its idle state, as after construction or stopPlay.
            // Any failure is printed and ignored, which leaves prepared false.
            mediaPlayer.setDataSource(mediaUrl);
            // Preparation finishes asynchronously, in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNativeHandle(long handle) {
        nativeHandle = handle;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    @Override
    public void start() {
        PLogger.logError(TAG, "start");

        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Outside the handler, this is the only place the 3000 ms report loop is started; each
            // call also sends one report immediately.
            handler.sendEmptyMessage(MSG_SYNC_STATUS);
            reportStatus(mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Fixed values reported to the MediaController: no buffering percentage and no audio
        // session id.
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        PLogger.logError(TAG, "surfaceChanged " + i1 + "," + i2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        PLogger.logError(TAG, "surfaceCreated");
        if (mediaPlayer != null) {
            // Video output is connected only once the surface exists.
            mediaPlayer.setDisplay(surfaceHolder);
        }

        // Each new surface installs a listener that shows the controller once playback is
        // prepared, replacing any earlier listener. Returning false leaves the touch unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mediaController != null && prepared) {
                    mediaController.show();
                }

                return false;
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        PLogger.logError(TAG, "surfaceDestroyed");
    }
}
