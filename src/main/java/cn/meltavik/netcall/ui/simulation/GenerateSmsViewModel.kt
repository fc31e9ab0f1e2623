/*
 * Holds the sender name, phone and message text as LiveData used by GenerateSmsActivity.
 */
package cn.meltavik.netcall.ui.simulation

import androidx.lifecycle.MutableLiveData
import galbedex.lib.ui.BaseViewModel

class GenerateSmsViewModel : BaseViewModel() {

    val name = MutableLiveData<String>()
    val phone = MutableLiveData<String>()
    val content = MutableLiveData<String>()
}
