/*
 * Popup-window form of the text editor. The constructor builds and styles an EditText from the
 * TextInputConfig, records its screen position after the first layout, and asks for the soft
 * keyboard shortly after the editor gains focus. commitConfig writes the edited text plus the
 * recorded position and size back into the same config. Unlike the dialog, it always reports the
 * measured screen position.
 */
package video.pano.rtc.impl.textinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public class TextInputPopup extends PopupWindow {
    private final Context context;
    private final EditText editText;
    private final TextInputConfig config;

    /**
     * Stays 0,0 until the first layout pass, so committing before then reports the origin.
     */
    private final Point screenLocation = new Point();

    public TextInputPopup(Context context, int anchorX, int anchorY, TextInputConfig config) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.config = config;

        float textSizePx = config.style.hintColor;
        float density = context.getResources().getDisplayMetrics().density;
        float textSizeDp = density > 0 ? textSizePx / density : textSizePx;

        editText = new EditText(context);
        editText.setBackground(new ColorDrawable(Color.TRANSPARENT));
        editText.setHint("please enter text");
        editText.setTextColor(config.style.textColor);
        editText.setTextSize(textSizeDp);
        editText.setText(config.text);
        editText.setEms(10);
        editText.setFocusable(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setPadding(0, 0, 0, 0);
        editText.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(context, view, hasFocus));
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] l = new int[2];
                editText.getLocationOnScreen(l);
                screenLocation.x = l[0];
                screenLocation.y = l[1];
            }
        });
        editText.requestFocus();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable lets its editor receive keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Disabling clipping lets the popup sit partly outside the screen bounds.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(0);
        setContentView(editText);
    }

    /**
     * Requests the keyboard for this editor and does nothing if the input service is unavailable.
     */
    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void onFocusChanged(Context context, View view, boolean hasFocus) {
        if (hasFocus) {
            // The request is posted to the editor's queue and runs 200 ms after focus arrives.
            // Losing focus schedules nothing.
            editText.postDelayed(() -> showKeyboard(context), 200);
        }
    }

    public TextInputConfig commitConfig() {
        if (editText != null && config != null) {
            config.setText(editText.getText().toString());
            int w = editText.getWidth();
            int h = editText.getHeight();
            // Width and height are the editor's laid-out size, which is 0 before layout.
            config.setBounds(screenLocation.x, screenLocation.y, w, h);
        }
        return config;
    }

    /**
     * Only forwards to PopupWindow, which places the popup relative to the anchor view.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
