package galbedex.lib.ui

import android.app.Activity
import android.widget.TextView
import com.github.widget.dialog.BaseDialog
import galbedex.lib.R

/**
 * A modal spinner with a message, shown while a request runs.
 */
class LoadingDialog(activity: Activity) : BaseDialog<LoadingDialog>(activity, R.layout.basemodule_loading_dialog) {

    fun setMessage(message: String): LoadingDialog {
        // A layout without tvMessage leaves the message unset rather than throwing; returns this
        // for chaining.
        view.findViewById<TextView>(R.id.tvMessage)?.text = message
        return this
    }
}
