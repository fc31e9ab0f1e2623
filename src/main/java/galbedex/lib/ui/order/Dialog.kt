/*
 * Builds a fresh two-field form each time show runs. The positive button calls onSubmit with the
 * contact and then the reason; the negative button only dismisses.
 */
package galbedex.lib.ui.order

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.github.commons.util.UiUtils

/**
 * The refund request form: asks for a contact and a reason and hands both to onSubmit.
 */
internal class Dialog(private val activity: Activity, private val onSubmit: (String, String) -> Unit) {

    fun show() {
        val etContact = EditText(activity).apply {
            hint = "联系方式"
            // The phone input type brings up a numeric keypad for the contact field.
            inputType = InputType.TYPE_CLASS_PHONE
        }
        val etReason = EditText(activity).apply { hint = "退款原因" }
        val padding = UiUtils.dp2px(16f)
        val form = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Pads the left, top and right by 16dp converted to pixels; the bottom stays 0.
            setPadding(padding, padding, padding, 0)
            addView(etContact)
            addView(etReason)
        }
        // The text is passed exactly as typed, empty included; nothing here checks it.
        AlertDialog.Builder(activity)
            .setTitle("退款申请")
            .setView(form)
            .setPositiveButton("提交") { _, _ -> onSubmit(etContact.text.toString(), etReason.text.toString()) }
            .setNegativeButton("取消", null)
            .show()
    }
}
