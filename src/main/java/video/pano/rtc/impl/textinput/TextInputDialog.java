/*
 * Dialog that shows one borderless EditText at an anchor point for typing, then hands the result
 * back through commitConfig. onCreate styles the editor from the TextInputConfig and positions the
 * window from the top-left corner. After the first layout, it records the editor's screen position
 * and the offset between editor and window origin. commitConfig writes the edited text and bounds
 * back into the same config object; before the first layout, screenLocation is still 0,0.
 */
package video.pano.rtc.impl.textinput;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import video.pano.rtc.impl.AppContextHolder;

public class TextInputDialog extends Dialog {
    private final Context context;
    private final int anchorX;
    private final int anchorY;
    private EditText editText;
    private final TextInputConfig config;

    private final Point screenLocation = new Point();
    private boolean hasInitialText = false;
    /**
     * Shared by every dialog instance and -1 until the first layout measures it. After that, later
     * dialogs use the measured offset instead of DEFAULT_Y_OFFSET.
     */
    private static int statusBarHeight = -1;
    private static final int DEFAULT_Y_OFFSET = 81;

    public TextInputDialog(Context context, int anchorX, int anchorY, TextInputConfig config) {
        super(context);
        this.context = context;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.config = config;
        // Whether the config arrived with text decides which position commitConfig reports.
        this.hasInitialText = config.getText() != null;
    }

    public TextInputConfig commitConfig() {
        if (editText != null && config != null) {
            config.setText(editText.getText().toString());
            // Existing text keeps its anchor; new text uses the on-screen location of the editor
            int x = hasInitialText ? anchorX : screenLocation.x;
            int y = hasInitialText ? anchorY : screenLocation.y;
            int w = editText.getWidth();
            int h = editText.getHeight();
            config.setBounds(x, y, w, h);
        }
        return config;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();

        float textSizePx = config.style.hintColor;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts pixels to a density-independent size for setTextSize; for example, 48 px at
        // density 3 gives 16. A non-positive density leaves the value unchanged.
        float textSizeDp = density > 0 ? textSizePx / density : textSizePx;

        editText = new EditText(AppContextHolder.appContext);
        editText.setBackground(new ColorDrawable(Color.TRANSPARENT));
        editText.setHint("please enter text");
        editText.setTextColor(config.style.textColor);
        editText.setTextSize(textSizeDp);
        editText.setText(config.text);
        editText.setEms(10);
        editText.setFocusable(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText
                .setPadding(0, 0, 0, 80);
        editText
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener first makes this body run only for the
                                // first layout pass.
                                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int[] l = new int[2];
                                editText.getLocationOnScreen(l);
                                screenLocation.x = l[0];
                                screenLocation.y = l[1];
                                WindowManager.LayoutParams lp = window.getAttributes();
                                // Remember the offset between the editor and the window origin once
                                if (statusBarHeight == -1)
                                    statusBarHeight = screenLocation.y - lp.y;
                            }
                        });
        editText.requestFocus();
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(editText);
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // Top-left gravity makes x and y offsets from the screen's top-left corner. Example:
        // anchorY 500 with a measured offset of 75 gives y 425, and before any measurement it
        // gives 500 - 81 = 419.
        wmlp.gravity = Gravity.START | Gravity.TOP;
        wmlp.x = anchorX;
        if (statusBarHeight != -1)
            wmlp.y = anchorY - statusBarHeight;
        else
            wmlp.y = anchorY - DEFAULT_Y_OFFSET;
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        setCanceledOnTouchOutside(true);
    }
}
