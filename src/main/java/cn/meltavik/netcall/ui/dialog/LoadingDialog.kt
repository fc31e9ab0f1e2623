package cn.meltavik.netcall.ui.dialog

import android.app.Activity
import android.widget.TextView
import cn.meltavik.netcall.R
import com.github.widget.dialog.BaseDialog

/**
 * A modal spinner with a line of text, shown while a request runs.
 */
class LoadingDialog(activity: Activity) : BaseDialog<LoadingDialog>(activity, R.layout.loading_dialog) {
    init {
        // Back presses and outside taps can't close it, so whoever shows it must dismiss it.
        setCancelable(false)
    }

    fun setMessage(msg: CharSequence): LoadingDialog {
        // Returns this so the call can be chained before show.
        view.findViewById<TextView>(R.id.tvMessage).text = msg
        return this
    }
}
