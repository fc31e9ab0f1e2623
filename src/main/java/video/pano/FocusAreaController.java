/*
 * Turns a screen tap into focus or metering areas for the legacy android.hardware.Camera API.
 * setCamera must run before focusAt, which returns early while no camera is set. focusAt converts
 * the tap with calculateFocusRect, writes the areas into Camera.Parameters and, for a focus tap,
 * starts an autofocus pass. onAutoFocus reports the result to the listener and returns the camera
 * to continuous-video focus when supported. The focusRect field is shared between these steps: it
 * holds the screen-space square around the last tap, and that square is what the listener
 * receives. release clears the references so that later focusAt calls do nothing.
 */
package video.pano;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FocusAreaController {
    private Context context;
    private Rect focusRect;
    private Camera camera;
    private FocusCallbacks.FocusListener listener;
    private Camera.AutoFocusCallback autoFocusCallback;
    private String logTag = "AreaFocus";

    FocusAreaController(Context context) {
        this.context = context;
        // The lambda routes the camera's callback into this instance, so focusRect and listener
        // are read when focusing finishes, not when it starts.
        autoFocusCallback = (success, camera) -> onAutoFocus(success, camera);
    }

    // Maps a screen point to a camera area rectangle in the -1000..1000 coordinate space.
    private Rect calculateFocusRect(float x, float y, float scale, int rectSize) {
        if (context == null) {
            return null;
        }
        int focusViewSize = Float.valueOf(rectSize * scale).intValue();
        int rotation = getDisplayRotation();
        int mX=0;
        int mY=0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        // rectSize / 2 is integer division before widening, so a rectSize of 201 gives a span of
        // 100.
        float span = rectSize / 2;

        focusRect = new Rect(Math.round(x - span), Math.round(y - span), Math.round(x + span), Math.round(y + span));


        // Screen pixels are mapped linearly into the camera's -1000..1000 area space. With
        // ROTATION_0 and a width of 1080, x = 540 gives 0 and x = 0 gives -1000. The ROTATION_90
        // branch negates the mapping, so there x = 0 gives 1000.
        switch (rotation) {
            case Surface.ROTATION_0:
                mX = (int) ((x / width) * 2000 - 1000);
                mY = (int) ((y / height) * 2000 - 1000);
                break;
            case Surface.ROTATION_90:
                mX = (int) ((-x / width) * 2000 + 1000);
                mY = (int) ((-y / height) * 2000 + 1000);
                break;
            case Surface.ROTATION_180:
                mX = (int) ((x / width) * 2000 - 1000);
                mY = (int) ((y / height) * 2000 - 1000);
                break;

            case Surface.ROTATION_270:
                mX = (int) ((-x / width) * 2000 + 1000);
                mY = (int) ((y / height) * 2000 - 1000);
                break;
        }


        // The screen y value feeds the area's left edge and the screen x value feeds its top edge.
        // With ROTATION_0, a 1080x1920 screen, a tap at (540, 480) and a size of 200: mX = 0 and
        // mY = -500, so the area is left -600, top -100, right -400, bottom 100.
        int left = mY - focusViewSize / 2;
        int top = mX - focusViewSize / 2;
        left = clamp(left, -1000, 1000);
        top = clamp(top, -1000, 1000);
        // Only left and top are clamped before the size is added. Near an edge the area therefore
        // shrinks rather than shifts: left 900 with a size of 200 gives right 1100, which is cut
        // to 1000.
        float right = left + focusViewSize;
        float bottom = top + focusViewSize;
        if (right > 1000) {
            right = 1000;
        } else if (right < -1000) {
            right = -1000;
        }
        if (bottom > 1000) {
            bottom = 1000;
        } else if (bottom < -1000) {
            bottom = -1000;
        }
        RectF rectF = new RectF(left, top, right, bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private int getDisplayRotation() {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    private void onAutoFocus(boolean success, Camera camera) {
        Logging.debug(logTag, "Camera AreaFocus success:" + success + " Rect: " + focusRect);
        // The listener receives null on failure, not the tapped square.
        if (listener != null) {
            listener.onAreaFocused(success ? focusRect : null);
        }
        // Any failure while cancelling focus or restoring continuous-video mode is caught and
        // logged, so the callback never throws.
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                Logging.debug(logTag, "set focus mode continuous-video");
            }
            this.camera.setParameters(parameters);
        } catch (Exception e) {
            Logging.error(logTag, "Camera AreaFocus reset FOCUS_MODE_CONTINUOUS_VIDEO failed:" + e.getMessage());
        }
    }

    /**
     * With camera and autoFocusCallback null, focusAt returns early. With context null,
     * calculateFocusRect returns null.
     */
    void release() {
        context = null;
        camera = null;
        autoFocusCallback = null;
        listener = null;
    }

    void focusAt(float x, float y, int rectSize, boolean needAreaFocus) {
        if (camera==null||autoFocusCallback ==null){ return;}
        try {
            Rect meteringRect = calculateFocusRect(x, y, 1f, rectSize);
            Camera.Parameters parameters = camera.getParameters();
            // A focus tap switches to FOCUS_MODE_AUTO with one area of weight 1000, which is the
            // highest Camera.Area weight. An area tap only sets metering and never starts
            // autofocus.
            if (!needAreaFocus) {
                camera.cancelAutoFocus();
                Rect focusRect = calculateFocusRect(x, y, 1f, rectSize);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // If the camera supports no focus areas, this returns before setParameters, so
                // none of these changes are applied.
                if (parameters.getMaxNumFocusAreas() <= 0) {
                    return;
                }
                List<Camera.Area> focusAreas = new ArrayList<>();
                Camera.Area area = new Camera.Area(focusRect, 1000);
                focusAreas.add(area);
                parameters.setFocusAreas(focusAreas);
            }

            if (parameters.getMaxNumMeteringAreas() > 0 && needAreaFocus) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                Camera.Area area = new Camera.Area(meteringRect, 1000);
                meteringAreas.add(area);
                parameters.setMeteringAreas(meteringAreas);
            }
            // The inner catch lets autofocus still start when the camera rejects the parameters.
            // The outer catch covers getParameters and cancelAutoFocus.
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Logging.error(logTag, "focusArea failed: " + e.getMessage());
            }
            if (!needAreaFocus) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            Logging.warning(logTag, "Camera AreaFocus failed:" + e.getMessage());
        }
    }

    void setCamera(Camera camera) {
        this.camera = camera;
    }

    void setListener(FocusCallbacks.FocusListener listener) {
        this.listener = listener;
    }

    /**
     * Bounds are inclusive: clamp(1200, -1000, 1000) gives 1000, and clamp(-5, -1000, 1000) gives
     * -5.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
