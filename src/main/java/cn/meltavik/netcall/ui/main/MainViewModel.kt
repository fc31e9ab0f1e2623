/*
 * Holds the selected main tab index, starting at 0. setCurrentTab writes only on a change, so
 * repeated selections don't notify observers.
 */
package cn.meltavik.netcall.ui.main

import androidx.lifecycle.MutableLiveData
import galbedex.lib.ui.BaseViewModel

class MainViewModel : BaseViewModel() {
    val currentTab = MutableLiveData<Int>().apply { value = 0 }

    fun setCurrentTab(tab: Int) {
        val currentTabValue = currentTab.value
        if (currentTabValue == null || currentTabValue != tab) {
            currentTab.value = tab
        }
    }
}
