/*
 * Lets the user enter a sender name, phone number and message text for a simulated SMS, then saves
 * them and opens the message screen. On creation it decodes any JSON saved under storageKey in the
 * default MMKV store into the view model, which the layout binds through binding.viewModel. The
 * send button checks the three fields in order, name, phone and then content, and shows a toast
 * for the first one that fails. It stores the result as JSON, finishes, and navigates on.
 */
package cn.meltavik.netcall.ui.simulation

import android.os.Bundle
import android.text.TextUtils
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.GenerateSmsActivityBinding
import cn.meltavik.netcall.entity.AnalogInfo
import cn.meltavik.netcall.nav.Navigator
import com.github.commons.util.ToastUtils
import com.tencent.mmkv.MMKV
import galbedex.lib.app.AppUtils
import galbedex.lib.ui.BaseBindingActivity

class GenerateSmsActivity : BaseBindingActivity<GenerateSmsViewModel, GenerateSmsActivityBinding>() {

    override val layoutId: Int get() {
        return R.layout.generate_sms_activity
    }

    override fun getViewModelClass(): Class<GenerateSmsViewModel> {
        return GenerateSmsViewModel::class.java
    }

    companion object {
        /**
         * ShowSmsActivity reads the saved message from this key, so both screens must use the same
         * value.
         */
        const val storageKey = "analog_sms"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        binding.ivBack.setOnClickListener { finish() }
        val kv = MMKV.defaultMMKV().decodeString(storageKey)
        // An absent or empty entry leaves all three fields blank.
        if (!TextUtils.isEmpty(kv)) {
            val analogInfo: AnalogInfo = MyApplication.getGson().fromJson(kv, AnalogInfo::class.java)
            viewModel.name.value = analogInfo.name
            viewModel.content.value = analogInfo.content
            viewModel.phone.value = analogInfo.phone
        }
        binding.btnSend.setOnClickListener {
            if (TextUtils.isEmpty(viewModel.name.value)) {
                ToastUtils.showShort("请输入发信人名称")
                return@setOnClickListener
            }
            if (!AppUtils.isValidPhone(viewModel.phone.value)) {
                ToastUtils.showShort("请输入正确的发信人手机号")
                return@setOnClickListener
            }
            // The content check comes after the phone check, so only one toast appears per press.
            if (TextUtils.isEmpty(viewModel.content.value)) {
                ToastUtils.showShort("请输入短信内容")
                return@setOnClickListener
            }
            run {
                val analogInfo = AnalogInfo()
                analogInfo.name = viewModel.name.value
                analogInfo.phone = viewModel.phone.value
                analogInfo.content = viewModel.content.value
                // Each send overwrites the previous entry, so only the latest message is kept and
                // shown next.
                MMKV.defaultMMKV().encode(storageKey, MyApplication.getGson().toJson(analogInfo))
                finish()
                Navigator.openShowSms(this)
            }
        }
    }
}
