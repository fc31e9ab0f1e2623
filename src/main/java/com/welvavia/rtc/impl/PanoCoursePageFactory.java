/*
 * Static bridge that sends page commands, keyed by a url string, to the PanoCoursePageView holding
 * the matching whiteboard's SurfaceView. Every command first resolves the view through
 * findPageView and silently does nothing when none is found. A single static handle set through
 * setHandle is shared by all callers and read only by sendMessageWithHandle. The two native
 * methods take their handle as an argument and do not read the static field.
 */
package com.welvavia.rtc.impl;

import android.view.SurfaceView;
import android.view.ViewParent;

import com.welvavia.rtc.api.BaseRtcEngine;
import com.welvavia.rtc.api.PanoCoursePageView;

public class PanoCoursePageFactory {
    /**
     * Shared by all pages; it stays 0 until setHandle is called.
     */
    private static long handle = 0;

    public static void play(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.showMediaViewAsync(url);
        }
    }

    public static void pause(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.stopMediaAsync(url);
        }
    }

    public static void setSource(String url, String source) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.evaluateJavascriptAsync(url, source);
        }
    }

    /**
     * Returns null when the whiteboard has no SurfaceView or the surface has no parent.
     */
    private static PanoCoursePageView findPageView(String url) {
        // Drops the last '-' and everything after it to get the whiteboard id, so "board-7-3"
        // gives "board-7". The url must contain a '-', because index -1 makes substring throw.
        int idx = url.lastIndexOf("-");
        String panoUrl = url.substring(0, idx);
        // The view is looked up on the engine singleton, and only its SurfaceView is used to reach
        // the page container.
        SurfaceView surfaceView = BaseRtcEngine.getInstance().getWhiteboardById(panoUrl).getView();
        if (surfaceView == null) {
            return null;
        }
        ViewParent parent = surfaceView.getParent();
        if (parent != null) {
            // Assumes the surface's direct parent is a PanoCoursePageView; a parent of any other
            // type makes this cast throw ClassCastException.
            return (PanoCoursePageView)parent;
        } else {
            return null;
        }
    }

    public static void close(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.closeWebViewAsync(url);
        }
    }

    public static void refresh(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.showWebViewAsync(url);
        }
    }

    public static void scrollTo(String url, float x, float y) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.scrollWebView(url, x, y);
        }
    }

    /**
     * Passes the per-call callback value to openMediaViewAsync, unlike sendMessageWithHandle.
     */
    public static void sendMessage(String url, String msg, long callback) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.openMediaViewAsync(url, callback, msg);
        }
    }

    /**
     * Sends the static handle from setHandle to openWebViewAsync instead of the callback argument.
     */
    public static void sendMessageWithHandle(String url, String msg, long callback) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.openWebViewAsync(url, handle, msg);
        }
    }

    public static void resize(String url, int width, int height) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            // The only command that drops the url when forwarding; here the url serves only to
            // find the view.
            view.resizeContainerAsync(width, height);
        }
    }

    public static void setTransform(String url, float value1, float value2, float value3) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.setWebViewScale(url, value1, value2, value3);
        }
    }

    public static void setHandle(long newHandle) {
        // The new value takes effect for every later sendMessageWithHandle call on every page.
        handle = newHandle;
    }

    public static void reload(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            // reload is paired with hideMediaAsync; each command's target view method is fixed
            // only by these bodies.
            view.hideMediaAsync(url);
        }
    }

    public static void clear(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.closeMediaAsync(url);
        }
    }

    public static void setCanvas(String url, String s1, boolean s2, int s3, int s4) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            // The four extra arguments are passed to snapshotWebView unchanged and in order.
            view.snapshotWebView(url, s1, s2, s3, s4);
        }
    }

    public static void hide(String url) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.hideWebViewAsync(url);
        }
    }

    public static void setScrollable(String url, boolean scrollable, float dx, boolean horizon) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.updateMediaAsync(url, scrollable, dx, horizon);
        }
    }

    public static void setClipRect(String url, float x, float y, float width, float height) {
        PanoCoursePageView view = findPageView(url);
        if (view != null) {
            view.layoutMediaAsync(url, x, y, width, height);
        }
    }

    /**
     * These native callbacks take an explicit handle, independent of the static field.
     */
    public static native void onUrlChange(long handle, String url);
    public static native void onSnapshotComplete(long handle, String path);
}
