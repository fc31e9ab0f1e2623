/*
 * Plays one media URL with ExoPlayer on a SurfaceView, with a PlayerControlView on top, and keeps
 * playback in step with a native peer. Native code pushes state in through updatePlayerStatus,
 * which passes a play flag, a position in seconds and a repeat flag. That method toggles
 * playWhenReady, seeks when playback is paused or has drifted more than 3000 ms, and sets the
 * repeat mode. Local changes flow out through syncPlayerStatus to onSyncPlayerStatus, on
 * playWhenReady changes, at playback end and every 3000 ms while playing. mIsPlay holds the last
 * play state exchanged, and close and detach zero mNativeHandle before releasing the player.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.video.VideoListener;

import video.pano.rtc.impl.PLogger;

public class PanoExoPlayerView extends FrameLayout implements SurfaceHolder.Callback, VideoListener, Player.EventListener{
	private static final int SHOW_CONTROLLER = 1;
	private static final int HIDE_CONTROLLER = 2;
	private static final int UPDATE_PROGRESS = 3;

	private final static String TAG = "PanoExoPlayerView";
	private final SurfaceView mSurfaceView;
	private final PlayerControlView mController;
	/**
	 * Becomes null after close or detachment and is not created again, because initPlayer runs
	 * only from the constructors.
	 */
	private SimpleExoPlayer mPlayer;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Holds milliseconds, converted from the seconds given to updatePlayerStatus.
	 */
	private int mSyncTS = 0;
	private String mShapeId;
	/**
	 * Zero means there is no native peer; syncPlayerStatus checks it before calling
	 * onSyncPlayerStatus.
	 */
	private long mNativeHandle;
	/**
	 * Serves as both the progress polling period and the drift tolerance in needSeekToTS.
	 */
	private static final int kDefaultPlayReseekInterval = 3000;//ms

	/**
	 * Runs on the looper of the thread that creates the view. Each UPDATE_PROGRESS tick
	 * reschedules itself only while playWhenReady is true, so after a pause the loop ends after
	 * one last status sync.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_PROGRESS) {
				if (mPlayer != null) {
					updateTime();
					if (mPlayer.getPlayWhenReady()) {
						mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, kDefaultPlayReseekInterval);
					}
				}
			}
		}
	};

	public PanoExoPlayerView(Context context) {
		super(context);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		LayoutParams lp = new LayoutParams(-1, -1);
		lp.gravity = Gravity.CENTER;
		addView(mSurfaceView, lp);
		mController = new PlayerControlView(context);
		// The controls stay up until the first video size arrives, when onVideoSizeChanged
		// restores the default timeout; the attrs constructor skips this step.
		mController.setShowTimeoutMs(0);//PlayerControlView present and disable auto hiden
		addView(mController, new LayoutParams(-1, -1));

		initPlayer(context);
	}

	public PanoExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes go to the SurfaceView as well as to this layout.
		mSurfaceView = new SurfaceView(context, attrs);
		mSurfaceView.getHolder().addCallback(this);
		LayoutParams lp = new LayoutParams(-1, -1);
		lp.gravity = Gravity.CENTER;
		addView(mSurfaceView, lp);
		mController = new PlayerControlView(context);
		addView(mController, new LayoutParams(-1, -1));

		initPlayer(context);
	}

	private void initPlayer(Context context) {
		PLogger.i(TAG, "initPlayer " + this);
		mPlayer = new SimpleExoPlayer.Builder(context).build();
		mPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		mController.setPlayer(mPlayer);
		//Set event listener
		mPlayer.addListener(this);
		//set Video Listener
		mPlayer.addVideoListener(this);
	}

	public String getShapeId(){
		return mShapeId;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared before stopping and releasing, so syncPlayerStatus sends nothing to native code
		// during teardown.
		mNativeHandle = 0;
		stopPlay();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public static native void onSyncPlayerStatus(long nativeHandle, String shapeId, boolean isPlay, float ts, boolean repeat);
	public static native void onPlayerError(long nativeHandle, String shapeId, String mediaUrl, String error);

	private boolean mIsPlay = false;
	private String mMediaUrl = "";
	/**
	 * Seeks whenever isPlay is false; otherwise it seeks only outside a window of 3000 ms on each
	 * side. Example: with syncTS 10000 the window is 7000 to 13000, so a position of 12500 keeps
	 * playing and a position of 13500 seeks.
	 */
	private boolean needSeekToTS(int syncTS, boolean isPlay) {
		long currentPosition = mPlayer.getCurrentPosition();
		if (!isPlay || currentPosition < syncTS - kDefaultPlayReseekInterval
				|| currentPosition > syncTS + kDefaultPlayReseekInterval) {
			return true;
		}
			return false;
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		PLogger.i(TAG, "onPlayerError ");
		error.printStackTrace();
		onPlayerError(mNativeHandle, mShapeId, mMediaUrl, error.getMessage());
	}

	@Override
	public void onPlaybackStateChanged(int state) {
		PLogger.i(TAG, "onPlaybackStateChanged " + state);
		if (ExoPlayer.STATE_READY == state) {
			boolean isPlay = mPlayer.getPlayWhenReady();
			if(isPlay != mIsPlay) {
				PLogger.i(TAG, "onPlayerStateChanged set Play");
				mPlayer.setPlayWhenReady(isPlay);
			}
		}
		// On end, playback is paused and a final status is sent so native code sees the stop;
		// mIsPlay still holds the playing state, so the sync is not skipped.
		if (ExoPlayer.STATE_ENDED == state) {
			mPlayer.setPlayWhenReady(false);
			// The final position is sent in milliseconds and converted to seconds inside
			// syncPlayerStatus.
			syncPlayerStatus(mPlayer.getCurrentPosition());
		}
	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		PLogger.i(TAG, "onRepeatModeChanged " + repeatMode);
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
		PLogger.i(TAG, "onPositionDiscontinuity " + reason);
	}

	@Override
	public void onTimelineChanged(Timeline timeline, int reason) {
		PLogger.i(TAG, "onTimelineChanged " + reason);
	}

	private void syncPlayerStatus(long ts) {
		// Skips only when both the player and the last known state are paused, so the change from
		// playing to paused is still reported once before mIsPlay turns false.
		if (!mPlayer.getPlayWhenReady() && !mIsPlay)  return;
		mIsPlay = mPlayer.getPlayWhenReady();
		//repeat value
		boolean isRepeat = false;
		// Only REPEAT_MODE_ONE counts as repeat; every other mode is reported as false.
		if (mPlayer.getRepeatMode() == Player.REPEAT_MODE_ONE) {
			isRepeat = true;
		}
		if (mNativeHandle != 0)
			onSyncPlayerStatus(mNativeHandle, mShapeId, mIsPlay, ts / 1000.0f, isRepeat);
	}

	@Override
	public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
		PLogger.i(TAG, "onPlayWhenReadyChanged " + playWhenReady + "," + reason);
		if(playWhenReady) {
			// Starts the polling loop in the handler, which keeps running while playWhenReady
			// stays true.
			mHandler.sendEmptyMessage(UPDATE_PROGRESS);
		}
		syncPlayerStatus(mPlayer.getCurrentPosition());
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
								   float pixelWidthHeightRatio) {
		PLogger.i(TAG, "onVideoSizeChanged " + width + "," + height);
		mVideoWidth = width;
		mVideoHeight = height;
		// Posted to the view's message queue; the resize reads getWidth and getHeight, and the
		// controller timeout is changed back from 0 here.
		post(() -> {
			//enable auto-hiden
			mController.setShowTimeoutMs(PlayerControlView.DEFAULT_SHOW_TIMEOUT_MS);
			updateSurfaceViewSize();
		});
	}

	private void updateSurfaceViewSize() {
		// A zero dimension means no video size has arrived yet, and it would also divide by zero
		// below.
		if (mVideoWidth == 0 || mVideoHeight == 0)
			return;
		int width = getWidth();
		int height = getHeight();
		// Compares aspect ratios by cross-multiplying, then letterboxes. Example: a 1000x1000 view
		// and 1920x1080 video give 1920000 > 1080000, so the height becomes 1000*1080/1920 = 562
		// and the width stays 1000.
		if (mVideoWidth * height > mVideoHeight * width) {
			height = width * mVideoHeight / mVideoWidth;
		} else {
			width = height * mVideoWidth / mVideoHeight;
		}
		ViewGroup.LayoutParams surfaceViewLP = mSurfaceView.getLayoutParams();
		// The size is written only into this layout's LayoutParams type; setLayoutParams is still
		// called so that a new layout is requested.
		if (surfaceViewLP instanceof LayoutParams){
			surfaceViewLP.width = width;
			surfaceViewLP.height = height;
		}
		mSurfaceView.setLayoutParams(surfaceViewLP);
	}
	@Override
	public void onRenderedFirstFrame() {
		PLogger.i(TAG, "onRenderedFirstFrame" );
	}

	public void setMediaUrl(String netUrl) {
		mMediaUrl = netUrl;
		MediaItem mediaItem = MediaItem.fromUri(mMediaUrl);
		mPlayer.setMediaItem(mediaItem);
		// prepare starts loading the media, and playback begins only once playWhenReady is set by
		// updatePlayerStatus or by the controls.
		mPlayer.prepare();
	}

	public void setNativeHandle(long nativeHandle) {
		mNativeHandle = nativeHandle;
	}

	public void setShapeId(String shapeId) {
		mShapeId = shapeId;
	}

	public void close() {
		PLogger.i(TAG, "close");
		// Unlike detachment, this leaves UPDATE_PROGRESS messages queued; the handler ignores them
		// once mPlayer is null.
		mNativeHandle = 0;
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void stopPlay() {
		PLogger.i(TAG, "stopPlay");
		mHandler.removeMessages(UPDATE_PROGRESS);
		// Calls stop only while playWhenReady is true; a paused player is left as it is.
		if(mPlayer != null && mPlayer.getPlayWhenReady()) {
			mPlayer.stop();
		}
	}
	//SurfaceHolder.Callback
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		PLogger.i(TAG, "surfaceCreated");
		if (mPlayer != null) {
			// The player is given the surface only once it exists. The touch listener returns
			// false, so the touch still reaches the other handlers.
			mPlayer.setVideoSurfaceView(mSurfaceView);
		}
		mSurfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PLogger.i(TAG, "onTouch");
				if (mController != null)
					mController.show();
				return false;
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		PLogger.i(TAG, "surfaceChanged " + width + "," + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		PLogger.i(TAG, "surfaceDestroyed");
	}

	private void updateTime() {
		syncPlayerStatus(mPlayer.getCurrentPosition());
	}

	public void updatePlayerStatus(boolean isPlay, float ts, boolean repeatMode) {
		PLogger.i(TAG, "updatePlayerStatus " + isPlay + ", ts:" + ts + ", " + repeatMode);
		// Recorded before the toggles below, because syncPlayerStatus reads it when they fire
		// onPlayWhenReadyChanged.
		mIsPlay = isPlay;

		if (!mPlayer.getPlayWhenReady() && mIsPlay) {
			mPlayer.setPlayWhenReady(true);
			PLogger.i(TAG, "updatePlayerStatus start play");
		}
		if (mPlayer.getPlayWhenReady() && !mIsPlay) {
			mPlayer.setPlayWhenReady(false);
			PLogger.i(TAG, "updatePlayerStatus stop play");
		}

		// Converts seconds to milliseconds, so 12.345f becomes 12345; the seek check then uses the
		// new play state.
		mSyncTS = (int)(ts * 1000);
		if (needSeekToTS(mSyncTS, mIsPlay)) {
			mPlayer.seekTo(mSyncTS);
		}
		//updatePlayerStatus repeat mode
		mPlayer.setRepeatMode(repeatMode ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
	}

	/**
	 * Lets callers refit the surface after this view's own size changes, using the last known
	 * video size.
	 */
	public void updateSize() {
		updateSurfaceViewSize();
	}
}
