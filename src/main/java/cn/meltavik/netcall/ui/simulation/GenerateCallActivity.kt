/*
 * Lets the user enter a caller name and phone number for a simulated incoming call, then saves
 * them and opens the call screen. On creation it reads any JSON saved under storageKey in the
 * default MMKV store and pre-fills the view model's LiveData, which the layout reaches through
 * binding.viewModel. The generate button checks both fields, writes them back as JSON under the
 * same key, then finishes and navigates on.
 */
package cn.meltavik.netcall.ui.simulation

import android.os.Bundle
import android.text.TextUtils
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.GenerateCallActivityBinding
import cn.meltavik.netcall.entity.AnalogInfo
import cn.meltavik.netcall.nav.Navigator
import com.github.commons.util.ToastUtils
import com.tencent.mmkv.MMKV
import galbedex.lib.app.AppUtils
import galbedex.lib.ui.BaseBindingActivity

class GenerateCallActivity : BaseBindingActivity<GenerateCallViewModel, GenerateCallActivityBinding>() {

    override val layoutId: Int get() {
        return R.layout.generate_call_activity
    }

    override fun getViewModelClass(): Class<GenerateCallViewModel> {
        return GenerateCallViewModel::class.java
    }

    companion object {
        /**
         * ShowCallActivity reads the saved caller from this same key, so renaming it breaks that
         * screen and loses earlier input.
         */
        const val storageKey = "analog_call"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        binding.ivBack.setOnClickListener { finish() }
        val kv = MMKV.defaultMMKV().decodeString(storageKey)
        // With no entry or an empty one, the fields stay blank, as on first launch.
        if (!TextUtils.isEmpty(kv)) {
            val analogInfo: AnalogInfo = MyApplication.getGson().fromJson(kv, AnalogInfo::class.java)
            viewModel.name.value = analogInfo.name
            viewModel.phone.value = analogInfo.phone
        }
        binding.btnGenerate.setOnClickListener {
            if (TextUtils.isEmpty(viewModel.name.value)) {
                ToastUtils.showShort("请输入来电人名称")
                return@setOnClickListener
            }
            // A null phone goes straight to AppUtils.isValidPhone, so that call decides the result
            // for an untouched field.
            if (!AppUtils.isValidPhone(viewModel.phone.value)) {
                ToastUtils.showShort("请输入正确的来电人手机号")
                return@setOnClickListener
            }
            run {
                val analogInfo = AnalogInfo()
                analogInfo.name = viewModel.name.value
                analogInfo.phone = viewModel.phone.value
                // Saving happens before navigating so the next screen reads the newest values, and
                // each save overwrites the previous entry.
                MMKV.defaultMMKV().encode(storageKey, MyApplication.getGson().toJson(analogInfo))
                finish()
                Navigator.openShowCall(this)
            }
        }
    }
}
