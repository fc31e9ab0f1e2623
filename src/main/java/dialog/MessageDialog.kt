/*
 * Builds a two-button confirmation on one TwoButtonDialog made at construction: each setter
 * forwards its arguments to that dialog and returns this so calls can chain, and show() displays
 * it.
 */
package dialog

import android.app.Activity
import android.view.View
import cn.meltavik.netcall.ui.dialog.TwoButtonDialog

/**
 * Confirmation dialog with a message and two buttons, shown through the app's TwoButtonDialog.
 */
class MessageDialog(activity: Activity) {
    private val dialog = TwoButtonDialog(activity)

    fun setMessage(text: CharSequence?): MessageDialog {
        dialog.setContent(text)
        return this
    }

    fun setPositiveButton(text: CharSequence?, listener: View.OnClickListener?): MessageDialog {
        dialog.setPositiveButton(text, listener)
        return this
    }

    fun setNegativeButton(text: CharSequence?, listener: View.OnClickListener?): MessageDialog {
        dialog.setNegativeButton(text, listener)
        return this
    }

    fun show() {
        dialog.show()
    }
}
