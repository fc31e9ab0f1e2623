// Stand-in for video.pano.rtc.base.util.NetworkChangeReceiver, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes connectivity broadcasts on as a network type. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkEventListener listener;

    public NetworkChangeReceiver(Context context) {
    }

    public void setListener(NetworkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.setNetworkType(NetworkUtils.getNetworkType(context));
        }
    }
}
