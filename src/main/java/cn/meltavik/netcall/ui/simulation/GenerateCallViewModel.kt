/*
 * Holds the caller name and phone as LiveData that GenerateCallActivity fills, binds and reads.
 */
package cn.meltavik.netcall.ui.simulation

import androidx.lifecycle.MutableLiveData
import galbedex.lib.ui.BaseViewModel

class GenerateCallViewModel : BaseViewModel() {

    val name = MutableLiveData<String>()
    val phone = MutableLiveData<String>()
}
