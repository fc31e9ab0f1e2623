// Stand-in for the audio engine's camera focus callbacks (video.pano, not served): the listener the
// focus controller reports to.
package video.pano;

import android.graphics.Rect;

public final class FocusCallbacks {
    private FocusCallbacks() {
    }

    public interface FocusListener {
        /** The focused area, or null when focusing failed. */
        void onAreaFocused(Rect area);
    }
}
