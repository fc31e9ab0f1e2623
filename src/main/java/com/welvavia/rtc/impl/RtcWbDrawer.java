/*
 * Turns touch gestures on a whiteboard view into native whiteboard calls, and runs the dialogs and
 * popups used to type text onto the board. attachView installs a GestureHandler whose callbacks
 * pass each gesture, with the native handle and board id, to a native action method unless
 * gestureSuppressed is set. That flag is cleared when each gesture begins and set when the gesture
 * opens a text dialog. Dialog positions are shifted into screen coordinates by the view's
 * on-screen offset, and the dismiss handlers subtract the view's current offset before sending the
 * committed text to native draw or edit calls.
 */
package com.welvavia.rtc.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcWbView;

import video.pano.rtc.impl.AppContextHolder;
import video.pano.rtc.impl.GestureHandler;
import video.pano.rtc.impl.textinput.TextStyle;
import video.pano.rtc.impl.textinput.TextInputDialog;
import video.pano.rtc.impl.textinput.TextInputConfig;
import video.pano.rtc.impl.textinput.TextInputPopup;

class RtcWbDrawer {
    private static final String LOG_TAG = "[pano]";
    private final String wbId;
    private final long handle;
    private RtcWbView wbView;
    /**
     * Set when the current gesture has opened a text dialog, so the rest of that gesture's
     * callbacks are not sent to native code; onActionBegin clears it at the start of every
     * gesture.
     */
    private boolean gestureSuppressed = false;
    /**
     * Starts true and only attachView clears it; every show method returns early while it is true.
     */
    private boolean detached = true;
    /**
     * At most one popup and one dialog are tracked; a show request while one is already showing
     * dismisses it and opens nothing new.
     */
    private TextInputPopup editPopup;
    private TextInputDialog textDialog;
    private final WbInteractionListener listener;

    /**
     * onInteractionStart is called when a gesture begins and just before native text drawing;
     * onInteractionEnd is called after ends, clicks and text commits.
     */
    public interface WbInteractionListener {
        void onInteractionEnd();
        void onInteractionStart();
    }

    /**
     * The handle and board id are passed unchanged to every native call. No view is attached yet,
     * so detached stays true.
     */
    RtcWbDrawer(long handle, String wbId, WbInteractionListener listener) {
        this.handle = handle;
        this.wbId = wbId;
        this.listener = listener;
    }

    private long getHandle() {
        return handle;
    }

    /**
     * The gesture handler is built with the application context held by AppContextHolder, and the
     * passed Context is not used to build it.
     */
    void attachView(Context context, RtcWbView wbView) {
        GestureHandler gestureHandler = new GestureHandler(AppContextHolder.appContext, new GestureHandler.GestureEvent() {

            @Override
            public void onActionBegin(float _x, float _y) {
                gestureSuppressed = false;
                listener.onInteractionStart();
                // With the Text tool selected, a touch opens the text entry dialog at that point
                // instead of starting a native action, and suppresses the rest of the gesture.
                if (WBGetToolboxType(handle, wbId) == Constants.WBToolType.Text.getValue()) {
                    gestureSuppressed = true;
                    showTextEditDialog((int) _x, (int) _y);
                } else {
                    WBActionBegin(getHandle(), wbId, _x, _y);
                }
            }

            @Override
            public void onScale(float _fx, float _fy, float _factor, float _dx, float _dy) {
                if (!gestureSuppressed) {
                    // Only the focus point and the scale factor are sent; the deltas _dx and _dy
                    // are not passed on.
                    WBActionScale(getHandle(), wbId, _fx, _fy, _factor);
                }
            }

            @Override
            public void onActionEnd(float _x, float _y) {
                if (!gestureSuppressed) {
                    WBActionEnd(getHandle(), wbId, _x, _y);
                }
                // The listener is told the interaction ended whether or not the gesture was
                // suppressed.
                listener.onInteractionEnd();
            }

            @Override
            public void onClick(float _x, float _y) {
                if (!gestureSuppressed) {
                    WBActionClicked(getHandle(), wbId, _x, _y);
                }
                listener.onInteractionEnd();
            }

            @Override
            public void onDoubleClick(float _x, float _y) {
                if (!gestureSuppressed) {
                    TextInputConfig info = new TextInputConfig();
                    // Asks native code whether existing text lies under the point. On OK, info
                    // holds that text's settings and an edit dialog opens. The method then returns
                    // without onInteractionEnd, which onEditDialogDismissed reports later.
                    if (WBDetectSelectText(handle, wbId, _x, _y, info) == Constants.QResult.OK.getValue()) {
                        gestureSuppressed = true;
                        showSelectTextDialog(info);
                        return;
                    } else {
                        WBActionDClicked(getHandle(), wbId, _x, _y);
                    }
                }
                listener.onInteractionEnd();
            }

            @Override
            public void onRightClick(float _x, float _y) {
                if (!gestureSuppressed) {
                    WBActionRClicked(getHandle(), wbId, _x, _y);
                }
                listener.onInteractionEnd();
            }

            @Override
            public void onMove(float _x, float _y, float _dx, float _dy, float _vx, float _vy) {
                if (!gestureSuppressed) {
                    // Move deltas are negated before sending, while drag and scroll deltas are
                    // sent as received.
                    WBActionMove(getHandle(), wbId, _x, _y, -_dx, -_dy);
                }
            }

            @Override
            public void onDrag(float _x, float _y, float _dx, float _dy, float _vx, float _vy) {
                if (!gestureSuppressed) {
                    WBActionDrag(getHandle(), wbId, _x, _y, _dx, _dy);
                }
            }

            @Override
            public void onScroll(float _x, float _y, float _dx, float _dy, float _vx, float _vy) {
                if (!gestureSuppressed) {
                    WBActionScroll(getHandle(), wbId, _x, _y, _dx, _dy);
                }
            }

            @Override
            public void onCancel() {
                // Cancel does not notify the listener.
                if (!gestureSuppressed) {
                    WBActionCancel(getHandle(), wbId);
                }
            }
        });
        // Every touch event on the view goes to the gesture handler, and its result is returned as
        // the touch listener's result.
        wbView.setRtcTouchListener((view, _e) -> gestureHandler.onTouchEvent(_e));
        this.wbView = wbView;
        // detached is cleared only after the view is stored, so the show methods find both set.
        detached = false;
    }

    void detachView() {
        detached = true;
        // Each teardown step has its own try block, so a failure while dismissing one window does
        // not skip the others.
        try {
            if (editPopup != null && editPopup.isShowing()) {
                editPopup.dismiss();
            }
        } catch (Exception ignored) {
        }
        try {
            if (textDialog != null && textDialog.isShowing()) {
                textDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        try {
            if (wbView != null) {
                // Removing the touch listener stops further gestures from reaching this drawer.
                wbView.setRtcTouchListener(null);
                wbView = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void showSelectTextDialog(TextInputConfig info) {
        if (wbView == null) {
            return;
        }
        if (detached) {
            return;
        }
        // A request made while a dialog is showing only dismisses it; its dismiss handler then
        // commits the text.
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
            return;
        }
        // The detected text position is relative to the view. For example, text at (30, 40) in a
        // view whose screen position is (0, 200) places the dialog at (30, 240).
        int x = (int) info.x;
        int y = (int) info.y;
        // The dialog is placed in screen coordinates
        int offset[] = new int[2];
        wbView.getLocationOnScreen(offset);
        y += offset[1];
        x += offset[0];
        // Negative results are clamped to 0, so the dialog is never placed at a negative screen
        // coordinate.
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }
        textDialog = new TextInputDialog(wbView.getContext(), x, y, info);
        // Closing this dialog edits the selected text through WBEditText. Closing the dialog from
        // showTextEditDialog instead creates new text through WBDrawText.
        textDialog.setOnDismissListener(this::onEditDialogDismissed);
        textDialog.show();
    }

    private void showTextEditDialog(int x, int y) {
        if (wbView == null) {
            return;
        }
        if (detached) {
            return;
        }
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
            return;
        }
        TextInputConfig info = new TextInputConfig();
        // Native code fills info.style with the board's current text format, so new text starts in
        // that style.
        WBGetTextFormat(handle, wbId, info.style);
        int offset[] = new int[2];
        wbView.getLocationOnScreen(offset);
        y += offset[1];
        x += offset[0];
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }
        textDialog = new TextInputDialog(wbView.getContext(), x, y, info);
        textDialog.setOnDismissListener(this::onDrawDialogDismissed);
        textDialog.show();
    }

    /**
     * Unlike the dialogs, the popup is anchored to the view with showAsDropDown, and x and y are
     * passed as offsets without adding the screen offset.
     */
    private void showDrawPopup(int x, int y) {
        if (wbView == null) {
            return;
        }
        if (detached) {
            return;
        }
        if (editPopup != null && editPopup.isShowing()) {
            editPopup.dismiss();
            return;
        }
        TextInputConfig info = new TextInputConfig();
        WBGetTextFormat(handle, wbId, info.style);
        editPopup = new TextInputPopup(AppContextHolder.appContext, x, y, info);
        editPopup.setOnDismissListener(this::onDrawPopupDismissed);
        editPopup.update();
        editPopup.showAsDropDown(wbView, x, y, Gravity.START | Gravity.TOP);
    }

    /**
     * Opens a popup for editing existing text, anchored to the view at the coordinates in info.
     * Closing it sends the result to WBEditText.
     */
    void showEditPopup(TextInputConfig info) {
        if (wbView == null) {
            return;
        }
        if (detached) {
            return;
        }
        if (editPopup != null && editPopup.isShowing()) {
            editPopup.dismiss();
            return;
        }
        int x = (int) info.x;
        int y = (int) info.y;
        editPopup = new TextInputPopup(AppContextHolder.appContext, x, y, info);
        editPopup.setOnDismissListener(this::onEditPopupDismissed);
        editPopup.update();
        editPopup.showAsDropDown(wbView, x, y, Gravity.START | Gravity.TOP);
    }

    // The dismiss handlers convert the text position back to view coordinates
    private void onEditDialogDismissed(DialogInterface dialog) {
        // The guard makes the handler do nothing once the dialog reference is cleared or the view
        // is detached. Subtracting the offset reverses the dialog placement, so (30, 240) on
        // screen becomes (30, 40) in view coordinates.
        if (textDialog != null && wbView != null) {
            int offset[] = new int[2];
            wbView.getLocationOnScreen(offset);
            TextInputConfig info = textDialog.commitConfig();
            info.x -= offset[0];
            info.y -= offset[1];
            WBEditText(handle, wbId, info);
            listener.onInteractionEnd();
            // Clearing the reference lets the next show request build a fresh dialog.
            textDialog = null;
        }
    }

    private void onEditPopupDismissed() {
        if (editPopup != null && wbView != null) {
            int offset[] = new int[2];
            wbView.getLocationOnScreen(offset);
            TextInputConfig info = editPopup.commitConfig();
            info.x -= offset[0];
            info.y -= offset[1];
            WBEditText(handle, wbId, info);
            listener.onInteractionEnd();
            editPopup = null;
        }
    }

    private void onDrawDialogDismissed(DialogInterface dialog) {
        if (textDialog != null && wbView != null) {
            int offset[] = new int[2];
            wbView.getLocationOnScreen(offset);
            TextInputConfig info = textDialog.commitConfig();
            info.x -= offset[0];
            info.y -= offset[1];
            // The draw handlers wrap the native draw call in an interaction start and end, while
            // the edit handlers report only the end.
            listener.onInteractionStart();
            WBDrawText(handle, wbId, info);
            listener.onInteractionEnd();
            textDialog = null;
        }
    }

    private void onDrawPopupDismissed() {
        if (editPopup != null && wbView != null) {
            int offset[] = new int[2];
            wbView.getLocationOnScreen(offset);
            TextInputConfig info = editPopup.commitConfig();
            info.x -= offset[0];
            info.y -= offset[1];
            listener.onInteractionStart();
            WBDrawText(handle, wbId, info);
            listener.onInteractionEnd();
            editPopup = null;
        }
    }

    /**
     * Every native call returns an int status. Only the result of WBDetectSelectText is checked,
     * against QResult.OK.
     */
    private native int WBDrawText(long nativeHanlde, String boardId, TextInputConfig info);

    private native int WBEditText(long nativeHanlde, String boardId, TextInputConfig info);

    private native int WBGetTextFormat(long nativeHanlde, String boardId, TextStyle info);

    /**
     * On success, native code fills info with the hit text and its position in view coordinates,
     * which showSelectTextDialog then reads.
     */
    private native int WBDetectSelectText(long nativeHanlde, String boardId, float x, float y, TextInputConfig info);

    private native int WBGetToolboxType(long nativeHanlde, String boardId);

    private native int WBActionClicked(long nativeHanlde, String boardId, float x, float y);

    private native int WBActionDClicked(long nativeHanlde, String boardId, float x, float y);

    private native int WBActionRClicked(long nativeHanlde, String boardId, float x, float y);

    private native int WBActionBegin(long nativeHanlde, String boardId, float x, float y);

    private native int WBActionMove(long nativeHanlde, String boardId, float x, float y, float xoffset, float yoffset);

    private native int WBActionDrag(long nativeHanlde, String boardId, float x, float y, float xoffset, float yoffset);

    private native int WBActionScroll(long nativeHanlde, String boardId, float x, float y, float xoffset, float yoffset);

    private native int WBActionScale(long nativeHanlde, String boardId, float offx, float offy, float factor);

    private native int WBActionEnd(long nativeHanlde, String boardId, float x, float y);

    private native int WBActionCancel(long nativeHanlde, String boardId);
}
