package cn.meltavik.netcall.ui.dialog

import android.app.Activity
import cn.meltavik.netcall.R
import com.github.widget.dialog.BaseDialog

/**
 * A modal spinner shown while a request runs.
 */
class LoadingDialog(activity: Activity) : BaseDialog<LoadingDialog>(activity, R.layout.loading_dialog) {
    init {
        setCancelable(false)
    }
}
