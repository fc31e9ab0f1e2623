/*
 * Builder-style alert dialog on my_alert_dialog, sized to 80% of the screen width. The title, both
 * buttons and the button row start hidden, and each setter reveals only its own part, so a dialog
 * with no buttons shows content alone. Both buttons share one click handler, which calls the
 * matching stored listener and then always dismisses. Every setter returns the dialog so calls can
 * be chained.
 */
package cn.meltavik.netcall.ui.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.meltavik.netcall.R
import com.github.commons.util.UiUtils
import com.github.widget.dialog.BaseDialog

class TwoButtonDialog(activity: Activity): BaseDialog<TwoButtonDialog>(activity, R.layout.my_alert_dialog) {

    /**
     * These initialisers run before the init block because they are declared above it, so the
     * views exist when init hides them.
     */
    private val positiveButton: TextView = view.findViewById(R.id.tvPositive)
    private val negativeButton: TextView = view.findViewById(R.id.tvNegative)
    private val titleView: TextView = view.findViewById(R.id.tvTitle)
    private val contentView: TextView = view.findViewById(R.id.tvContent)
    private val actionLayout: LinearLayout = view.findViewById(R.id.layoutAction)
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null

    init {
        negativeButton.visibility = View.GONE
        positiveButton.visibility = View.GONE
        actionLayout.visibility = View.GONE
        titleView.visibility = View.GONE
        // Identifies the button by reference, so a null listener still dismisses the dialog.
        val adapter = View.OnClickListener {
            if (negativeButton == it) {
                negativeListener?.onClick(it)
            } else if (positiveButton == it) {
                positiveListener?.onClick(it)
            }
            dismiss()
        }
        // On a 1080 px wide screen this gives 864 px; toInt truncates any fraction.
        setSize((UiUtils.getDisplayScreenWidth() * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        negativeButton.setOnClickListener(adapter)
        positiveButton.setOnClickListener(adapter)
    }

    fun setContent(text: CharSequence?): TwoButtonDialog {
        this.contentView.text = text
        return this
    }

    fun setNegativeButton(text: CharSequence?, listener: View.OnClickListener?): TwoButtonDialog {
        this.negativeButton.text = text
        this.negativeListener = listener
        // Showing either button also shows the row, and a button that is never set stays hidden.
        this.negativeButton.visibility = View.VISIBLE
        this.actionLayout.visibility = View.VISIBLE
        return this
    }

    fun setPositiveButton(text: CharSequence?, listener: View.OnClickListener?): TwoButtonDialog {
        this.positiveButton.text = text
        this.positiveListener = listener
        this.positiveButton.visibility = View.VISIBLE
        this.actionLayout.visibility = View.VISIBLE
        return this
    }

    fun setTitle(text: CharSequence?): TwoButtonDialog {
        // Null or empty text hides the title row rather than leaving a blank line.
        this.titleView.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        this.titleView.text = text
        return this
    }
}
