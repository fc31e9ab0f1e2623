/*
 * Shows privacy settings: a permission list fragment with two entries, for phone state and the
 * microphone, and a toggle for personalised ads. The view model loads the toggle state and is
 * bound to the layout. Tapping the icon flips the LiveData and writes the new value to the default
 * MMKV store under the key the view model reads, so the setting survives restarts.
 */
package cn.meltavik.netcall.ui.settings

import android.Manifest
import android.os.Bundle
import android.view.View
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.PrivacySettingsActivityBinding
import com.tencent.mmkv.MMKV
import galbedex.lib.entity.PermissionItem
import galbedex.lib.ui.BaseBindingActivity
import galbedex.lib.ui.permission.PermissionFragment

class PrivacySettingsActivity :
    BaseBindingActivity<PrivacySettingsViewModel, PrivacySettingsActivityBinding>() {
    override fun getViewModelClass() = PrivacySettingsViewModel::class.java
    override val layoutId get() = R.layout.privacy_settings_activity
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding.viewModel = viewModel
        binding.backButton.setOnClickListener { onBackClicked(it) }
    
    
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, PermissionFragment().apply {
                setData(
                    listOf(
                        PermissionItem(
                            Manifest.permission.READ_PHONE_STATE,
                            "设备信息",
                            "获取设备识别码，区分和识别用户。"
                        ),
                        PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", "用于语音通话。")
                    )
                )
            })
            .commit()
        
        
        binding.personalAdsIcon.setOnClickListener { onAdsToggleClicked(it) }
    }
    
    private fun onBackClicked(view: View) {
        finish()
    }
    
    private fun onAdsToggleClicked(view: View) {
        // The non-null assertions rely on the view model's init having set a value, and the value
        // is read back after the assignment so MMKV stores the flipped state.
        viewModel.personalAdsEnabled.value = !viewModel.personalAdsEnabled.value!!
        
        MMKV.defaultMMKV()
            .encode("personal_ads_enabled", viewModel.personalAdsEnabled.value!!)
    }
}
