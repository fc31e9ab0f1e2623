/*
 * Holds the number being dialed and whether anonymity is available, both as LiveData. Digits are
 * added or removed one at a time, while an EventBus event can replace the whole number. anonymity
 * is read from DurationStore at construction and again on refreshAnonymity, and it falls back to
 * false when getRemainingDuration returns null.
 */
package cn.meltavik.netcall.ui.dial

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.meltavik.netcall.entity.EventBean
import cn.meltavik.netcall.nav.DurationStore
import galbedex.lib.ui.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DialViewModel : BaseViewModel() {

    val phoneNum = MutableLiveData<String>()

    val anonymity = MutableLiveData<Boolean>().apply {
        value = DurationStore.getRemainingDuration()?.canAnonymity ?: false
    }

    fun appendDigit(num: String) {
        val orig = phoneNum.value
        // Null is treated as empty, so appending "5" to null gives "5" and not "null5".
        phoneNum.value = if (orig.isNullOrEmpty()) num else orig + num
    }

    fun deleteLastDigit() {
        val orig = phoneNum.value
        if (!orig.isNullOrEmpty()) {
            // Drops one character, so "138" becomes "13"; a null or empty number is left as it is.
            phoneNum.value = orig.substring(0, orig.length - 1)
        }
    }

    fun refreshAnonymity() {
        anonymity.value = DurationStore.getRemainingDuration()?.canAnonymity ?: false
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The isRegistered check stops a repeated onCreate from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Any other action is ignored; for the handled action, data must be a String, or the cast
        // throws.
        when (bean.action) {
            "cn.meltavik.netcall.ACTION_CHECK_DIAL_PAGE" -> {
                phoneNum.value = bean.data as String
            }
        }
    }
}
