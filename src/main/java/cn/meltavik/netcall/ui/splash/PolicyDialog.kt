/*
 * Builds a modal consent dialog 80% of the screen wide, with a privacy notice whose two bracketed
 * titles are clickable links to web pages. Clicking either button reports the choice once through
 * listener and then closes the dialog. All text, spans and handlers are set up in the constructor,
 * so a caller only assigns listener and shows the dialog.
 */
package cn.meltavik.netcall.ui.splash

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import cn.meltavik.netcall.R
import cn.meltavik.netcall.widget.LinkSpan
import cn.meltavik.netcall.nav.Navigator

import com.github.commons.util.UiUtils
import com.github.widget.dialog.BaseDialog

import galbedex.lib.app.AppUtils

class PolicyDialog(activity: Activity) : BaseDialog<PolicyDialog>(activity, R.layout.policy_dialog) {

    init {
        // Width is 80% of the display, e.g. a 1080-pixel-wide screen gives 864; the height follows
        // the content.
        val width = (UiUtils.getDisplayScreenWidth() * .8).toInt()
        setSize(width, WRAP_CONTENT)
        view.findViewById<View>(R.id.tvNegative)
            .setOnClickListener {
                // listener runs before dismiss, so the callback sees the dialog still showing;
                // false means declined, true agreed.
                listener(false)
                dismiss()
            }
        view.findViewById<View>(R.id.tvPositive)
            .setOnClickListener {
                listener(true)
                dismiss()
            }

        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val spanBuilder = SpannableStringBuilder()
        val text = StringBuilder()
            .append("感谢您选择").append(AppUtils.appName).append("，我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，")
            .append("在您使用我们的产品钱，请务必仔细阅读《用户协议》和《隐私政策》内的所有条款。此外，在首次安装是，我们会向您询问是否授权您的如下权限：\n")
            .append("1、设备信息：获取设备识别码，区分和识别用户。\n")
            .append("2、位置信息：提供更好的本地定制服务。\n")
            .append("3、麦克风：用于语音通话。\n")
            .append("上述权限均不会默认或强制开启收集信息，请放心授权。").toString()
        spanBuilder.append(text)
        val programSpan = UserAgreementSpan(activity)
        val policySpan = PrivacyPolicySpan(activity)
        // Each span covers the full six-character title including its brackets, found in the same
        // string appended to the builder so the indices line up.
        val firstIndex = text.indexOf("《用户协议》")
        spanBuilder.setSpan(programSpan, firstIndex, firstIndex + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val lastIndex = text.indexOf("《隐私政策》")
        spanBuilder.setSpan(policySpan, lastIndex, lastIndex + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvContent.text = spanBuilder
        // Without this movement method the TextView would not route taps to the spans' onClick.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Read only at click time, so the value a caller assigns after construction is the one
     * invoked; the default ignores the choice.
     */
    var listener: (Boolean) -> Unit = {}

    private class UserAgreementSpan(private val activity: Activity) : LinkSpan() {
        override fun onClick(widget: View) {
            Navigator.openWebView(activity, AppUtils.getAgreementUrl(), "用户协议")
        }
    }

    private class PrivacyPolicySpan(private val activity: Activity) : LinkSpan() {
        override fun onClick(widget: View) {
            Navigator.openWebView(activity, AppUtils.getPolicyUrl(), "隐私政策")
        }
    }
}
