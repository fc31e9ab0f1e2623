/*
 * A FrameLayout that stacks a whiteboard view with web page views and media player views, each
 * found again by a string id (pageId for web views, shapeId for media views). The public Async
 * methods hand their work to post(), so adding, removing, showing and hiding children happens on
 * the UI thread in call order. The private helpers scan the children for a matching id and do
 * nothing when none is found. Web views are inserted at index 0, beneath every other child
 * including the whiteboard view, and media views are appended on top. scrollWebView,
 * setWebViewScale and snapshotWebView are not posted and run on the caller's thread.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;

import video.pano.rtc.impl.PLogger;

public class PanoCoursePageView extends FrameLayout {
  private static final String TAG = "PanoCoursePageView";
  /**
   * Built and added as the first child by the two-argument constructor, and handed out unchanged
   * by getAttachRtcWbView.
   */
  private final RtcWbView rtcWbView;
  public PanoCoursePageView(Context context) {
    // Passes null attributes so the whiteboard child is created in one constructor only.
    this(context, null);
  }

  private void stopMediaView(String shapeId) {
    PanoMediaPlayerView panoMediaPlayerView = findMediaView(shapeId);
    if (panoMediaPlayerView != null) {
      panoMediaPlayerView.stopPlay();
      PLogger.e(TAG, "stopMedia " + shapeId);
    }
  }

  /**
   * Floats are truncated to ints for margins and size; e.g. left 10.7, right 110.2 gives
   * leftMargin 10 and width (int) 99.5 = 99.
   */
  private void layoutMediaView(String shapeId, float left, float top, float right, float bottom) {
    PanoMediaPlayerView mediaPlayerView = findMediaView(shapeId);
    if (mediaPlayerView != null) {
      final ViewGroup.LayoutParams layoutParams = mediaPlayerView.getLayoutParams();
      // Margins are only applied when the child holds FrameLayout params; otherwise only the
      // surface resize below happens.
      if (layoutParams instanceof FrameLayout.LayoutParams) {
        FrameLayout.LayoutParams frameLayoutParams =
            (FrameLayout.LayoutParams)layoutParams;
        int l = (int) left;
        int t = (int) top;
        int w = (int) (right - left);
        int h = (int) (bottom - top);
        frameLayoutParams.leftMargin = l;
        frameLayoutParams.topMargin = t;
        frameLayoutParams.width = w;
        frameLayoutParams.height = h;
        mediaPlayerView.setLayoutParams(frameLayoutParams);
      }
      // Recomputed outside the branch so onSurfaceResized runs whatever type the layout params
      // are.
      int w = (int) (right - left);
      int h = (int) (bottom - top);
      mediaPlayerView.onSurfaceResized(w, h);
    }
  }

  private void updateMediaView(String shapeId, boolean playWhenReady, float timestamp, boolean muted) {
    PanoMediaPlayerView mediaPlayerView = findMediaView(shapeId);
    if (mediaPlayerView != null) {
      mediaPlayerView.updatePlayerStatus(playWhenReady, timestamp, muted);
    }
  }

  /**
   * A null or empty id returns null before scanning; the scan is linear and returns the first
   * child whose id matches, so a second view with the same id is never reached.
   */
  private PanoMediaPlayerView findMediaView(String shapeId) {
    if (TextUtils.isEmpty(shapeId)) {
      return null;
    }
    final int count = getChildCount();
    View view;
    for (int i = 0; i < count; i++) {
      view = getChildAt(i);
      if (view instanceof PanoMediaPlayerView) {
        PanoMediaPlayerView mediaView = (PanoMediaPlayerView) view;
        if (shapeId.equals(mediaView.getShapeId()))
          return mediaView;
      }
    }
    return null;
  }

  private PanoWebView findWebView(String pageId) {
    if (TextUtils.isEmpty(pageId)) {
      return null;
    }
    final int count = getChildCount();
    View view;
    for (int i = 0; i < count; i++) {
      view = getChildAt(i);
      if (view instanceof PanoWebView) {
        PanoWebView webView = (PanoWebView) view;
        if (pageId.equals(webView.getPageId()))
          return webView;
      }
    }
    return null;
  }

  private void closeWebView(String pageId) {
    PanoWebView panoWebView = findWebView(pageId);
    if (panoWebView != null) {
      // The web view is released before it leaves the hierarchy; removeView alone does not call
      // releaseView.
      panoWebView.releaseView();
      removeView(panoWebView);
      PLogger.e(TAG, "close " + pageId);
    }
  }

  private void closeMediaView(String shapeId) {
    PanoMediaPlayerView mediaView = findMediaView(shapeId);
    if (mediaView != null) {
      mediaView.close();
      removeView(mediaView);
      PLogger.e(TAG, "closeMedia " + shapeId);
    }
  }

  private void evaluateJavascript(String pageId, String function) {
    final WebView webView = findWebView(pageId);
    if (webView != null) {
      webView.evaluateJavascript(function, null);
    }
  }

  private void hideWebView(String pageId) {
    final WebView webView = findWebView(pageId);
    if (webView != null) {
      webView.setVisibility(View.GONE);
      PLogger.e(TAG, "hide " + pageId);
    }
  }

  private void hideMediaView(String shapeId) {
    final PanoMediaPlayerView mediaView = findMediaView(shapeId);
    if (mediaView != null) {
      mediaView.setVisibility(View.GONE);
      PLogger.e(TAG, "hideMedia " + shapeId);
    }
  }

  /**
   * No check for an existing pageId, so opening the same id twice adds a second view that
   * findWebView can only reach if it sits before the first.
   */
  private void openWebView(String pageId, String url, long handle) {
    final PanoWebView webView = new PanoWebView(getContext());
    webView.setPageId(pageId);
    // Index 0 places the page under the whiteboard view added by the constructor.
    addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    webView.loadUrl(url);
    webView.setNativeHandle(handle);
    PLogger.e(TAG, "open " + pageId);
  }

  private void openMediaView(String shapeId, String url, long handle) {
    final PanoMediaPlayerView mediaPlayerView = new PanoMediaPlayerView(getContext());
    mediaPlayerView.setShapeId(shapeId);
    mediaPlayerView.setBackgroundColor(Color.BLACK);
    // Index -1 appends the media view as the topmost child, above the whiteboard.
    addView(mediaPlayerView, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mediaPlayerView.setMediaUrl(url);
    mediaPlayerView.setNativeHandle(handle);
    PLogger.e(TAG, "openMedia " + shapeId);
  }

  private void resizeContainer(int w, int h) {
    final ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.width = w;
    layoutParams.height = h;
    setLayoutParams(layoutParams);
  }

  private void showWebView(String pageId) {
    final WebView webView = findWebView(pageId);
    if (webView != null) {
      // Removing and re-adding at index 0 moves the page back to the bottom of the stack and
      // resets it to full size.
      removeView(webView);
      addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      webView.setVisibility(View.VISIBLE);
      PLogger.e(TAG, "show " + pageId);
    }
  }

  private void showMediaView(String shapeId) {
    final PanoMediaPlayerView mediaView = findMediaView(shapeId);
    if (mediaView != null) {
      // Re-adding with MATCH_PARENT params drops any margins and size set by layoutMediaView until
      // the next layout call.
      removeView(mediaView);
      addView(mediaView, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mediaView.setVisibility(View.VISIBLE);
      PLogger.e(TAG, "showMedia " + shapeId);
    }
  }

  public void scrollWebView(String pageId, float x, float y) {
    final PanoWebView webView = findWebView(pageId);
    if (webView != null) {
      // Offsets are the negated positions, e.g. x 40, y 15 becomes an offset of (-40, -15).
      webView.setOffset(-x, -y);
    }
  }

  public void openWebViewAsync(String pageId, long handle, String url) {
    // The public order is (pageId, handle, url) while the helper takes (pageId, url, handle).
    post(() -> openWebView(pageId, url, handle));
  }

  public void openMediaViewAsync(String shapeId, long handle, String url) {
    post(() -> openMediaView(shapeId, url, handle));
  }

  public void resizeContainerAsync(int w, int h) {
    // Same steps as resizeContainer, run later on the UI thread.
    post(() -> {
      final ViewGroup.LayoutParams layoutParams = getLayoutParams();
      layoutParams.width = w;
      layoutParams.height = h;
      setLayoutParams(layoutParams);
    });
  }

  public void setWebViewScale(String pageId, float scale, float focusX, float focusY) {
    final PanoWebView webView = findWebView(pageId);
    if (webView != null) {
      webView.applyTransform(scale, focusX, focusY);
    }
  }

  public void showWebViewAsync(String pageId) {
    post(() -> showWebView(pageId));
  }

  public void showMediaViewAsync(String shapeId) {
    post(() -> showMediaView(shapeId));
  }

  public void snapshotWebView(String pageId, String targetDir, boolean background, int bgColorWB, int bgColorPPT) {
    final PanoWebView webView = findWebView(pageId);
    if (webView != null) {
      // The file name is built from the page id; e.g. targetDir "dir" and pageId "p1" give
      // "dir/whiteboard_snapshot_p1.jpg" with Android's "/" separator.
      final String filepath = new StringBuilder().append(targetDir)
              .append(File.separator).append("whiteboard_snapshot_")
              .append(pageId).append(".jpg").toString();
      webView.saveSnapshot(filepath, background, bgColorWB, bgColorPPT);
    }
  }

  public void stopMediaAsync(String shapeId) {
    // Logged at request time; stopMediaView logs again only if a matching view is found when the
    // post runs.
    PLogger.e(TAG, "stopMedia " + shapeId);
    post(() -> stopMediaView(shapeId));
  }

  public void layoutMediaAsync(String shapeId, float left, float top, float right, float bottom) {
    post(() -> layoutMediaView(shapeId, left, top, right, bottom));
  }

  public void updateMediaAsync(String shapeId, boolean playWhenReady, float timestamp, boolean mirror) {
    // The fourth argument, named mirror here, is forwarded as the muted flag of
    // updatePlayerStatus.
    post(() -> updateMediaView(shapeId, playWhenReady, timestamp, mirror));
  }

  public void closeWebViewAsync(String pageId) {
    post(() -> closeWebView(pageId));
  }

  public void closeMediaAsync(String shapeId) {
    PLogger.e(TAG, "closeMedia " + shapeId);
    post(() -> closeMediaView(shapeId));
  }

  public void evaluateJavascriptAsync(String pageId, String function) {
    post(() -> evaluateJavascript(pageId, function));
  }

  public void hideWebViewAsync(String pageId) {
    post(() -> hideWebView(pageId));
  }

  public void hideMediaAsync(String shapeId) {
    post(() -> hideMediaView(shapeId));
  }

  public RtcWbView getAttachRtcWbView() {
    return rtcWbView;
  }
  public PanoCoursePageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    rtcWbView = new RtcWbView(context, attrs);
    // Added before any web or media view, so later web views go under it and later media views
    // over it.
    addView(rtcWbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}
