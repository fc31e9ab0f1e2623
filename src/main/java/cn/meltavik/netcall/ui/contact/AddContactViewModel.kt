/*
 * Checks the entered name and phone and sends them to addContact. submit needs a non-empty name
 * first, then a phone that passes AppUtils.isValidPhone, and only then sets loading and makes the
 * request. On success the callback posts finishEvent, which AddContactActivity observes in order
 * to close.
 */
package cn.meltavik.netcall.ui.contact

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.github.commons.util.Logger
import com.github.commons.util.ToastUtils
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Event
import galbedex.lib.ui.BaseViewModel

class AddContactViewModel : BaseViewModel() {

    val name = MutableLiveData<String>()
    val phone = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    val finishEvent = MutableLiveData<Event<Unit>>()

    fun submit(v: View) {
        if (name.value.isNullOrEmpty()) {
            ToastUtils.showShort("请输入姓名")
            return
        }

        if (AppUtils.isValidPhone(phone.value)) {
            loading.value = true
            // The !! on name relies on the isNullOrEmpty check above.
            MKMP.api().addContact(name.value!!, phone.value!!, object : SimpleCallback {

                override fun onResponse(success: Boolean, code: Int, msg: String) {
                    // loading is cleared before branching, so the indicator stops on both success
                    // and failure.
                    loading.value = false

                    if (success) {
                        ToastUtils.showShort("添加成功")
                        finishEvent.value = Event(Unit)
                    } else {
                        ToastUtils.showShort("添加失败")
                        Logger.e("AddContactViewModel", "联系人添加失败：$msg")
                    }
                }
            })
        } else {
            ToastUtils.showShort("请输入正确的手机号")
        }

    }
}
