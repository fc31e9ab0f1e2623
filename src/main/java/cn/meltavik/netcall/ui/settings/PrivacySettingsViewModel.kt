/*
 * Holds the personalised-ads toggle and ad availability as LiveData, both filled once at
 * construction.
 */
package cn.meltavik.netcall.ui.settings

import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.ui.BaseViewModel

class PrivacySettingsViewModel : BaseViewModel() {
    
    val personalAdsEnabled = MutableLiveData<Boolean>()
    val canShowAd = MutableLiveData<Boolean>()
    
    init {
        // Defaults to true when the key was never written.
        personalAdsEnabled.value = MMKV
            .defaultMMKV()
            .decodeBool("personal_ads_enabled", true)
        canShowAd.value = MKMP.canAdShow()
    }
}
