/*
 * Helper activity that asks the system for screen-capture permission as soon as it is created.
 * When permission is granted, it stores the result intent in ScreenCapturer.projectionIntent for
 * the capturer to use. It then reports the outcome through the static callback and closes itself
 * with no transition animation.
 */
package video.pano.rtc.impl.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Window;

public class PanoScreenCaptureAssistantActivity extends Activity {
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 100;

    /**
     * Read when a result arrives. If it is null, the result is still stored but nobody is told.
     */
    public static video.pano.rtc.impl.screen.ScreenCaptureCallback callback = null;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean ok = false;
        // Any other request code, or a cancelled prompt, leaves projectionIntent untouched and
        // reports false.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == RESULT_OK) {
            ScreenCapturer.projectionIntent = data;
            ok = true;
        }

        video.pano.rtc.impl.screen.ScreenCaptureCallback cb = callback;
        if (cb != null)
            cb.onResult(ok);
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MediaProjectionManager mgr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mgr.createScreenCaptureIntent();
        try {
            startActivityForResult(intent, REQUEST_CODE_SCREEN_CAPTURE);
        } catch (Exception e) {
            // If the permission prompt cannot be launched, the activity closes without invoking
            // the callback.
            finish();
        }
    }
}
