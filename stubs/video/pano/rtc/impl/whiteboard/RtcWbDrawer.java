// Stand-in for video.pano.rtc.impl.whiteboard.RtcWbDrawer, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl.whiteboard;

import android.content.Context;

import com.welvavia.rtc.api.RtcWbView;

import video.pano.rtc.impl.GestureHandler;

/** Routes a view's gestures to a native annotation; here it only tells the callback. */
public class RtcWbDrawer {
    public interface Callback {
        void onGestureHandlerAdd(GestureHandler gestureHandler);

        void onGestureHandlerRemove();

        void onActionBegin();

        void onActionEnd();
    }

    private final Callback callback;

    public RtcWbDrawer(long handle, String annoId, Callback callback) {
        this.callback = callback;
    }

    public void start(Context context, RtcWbView view) {
        callback.onGestureHandlerAdd(new GestureHandler(context, new GestureHandler.GestureEvent() {
        }));
    }

    public void stop() {
        callback.onGestureHandlerRemove();
    }
}
