/*
 * Shows a simulated received SMS using the sender name, phone and content that GenerateSmsActivity
 * saved under its storage key; back simply finishes.
 */
package cn.meltavik.netcall.ui.simulation

import android.os.Bundle
import android.text.TextUtils
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.ShowSmsActivityBinding
import cn.meltavik.netcall.entity.AnalogInfo
import com.tencent.mmkv.MMKV
import galbedex.lib.ui.BaseSimpleBindingActivity

class ShowSmsActivity : BaseSimpleBindingActivity<ShowSmsActivityBinding>() {

    override val layoutId: Int get() {
        return R.layout.show_sms_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { finish() }
        val kv = MMKV.defaultMMKV().decodeString(GenerateSmsActivity.storageKey)
        // With no saved entry, the views keep whatever text the layout defines.
        if (!TextUtils.isEmpty(kv)) {
            val analogInfo: AnalogInfo = MyApplication.getGson().fromJson(kv, AnalogInfo::class.java)
            binding.tvTitle.text = analogInfo.name
            binding.tvPhone.text = analogInfo.phone
            binding.tvContent.text = analogInfo.content
        }
    }
}
