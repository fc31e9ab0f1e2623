/*
 * Holds the contact list and a loading flag for ContactFragment, kept in step with the contacts
 * API. Each call sets loading to true, makes one asynchronous request, and clears loading in the
 * callback whatever the outcome. loadContacts replaces the list with the returned data, while
 * deleteContact drops the removed entry locally without reloading.
 */
package cn.meltavik.netcall.ui.contact

import androidx.lifecycle.MutableLiveData
import com.github.commons.util.Logger
import com.github.commons.util.ToastUtils
import galbedex.lib.MKMP
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Contact
import galbedex.lib.ui.BaseViewModel

class ContactViewModel : BaseViewModel() {

    val contacts = MutableLiveData<List<Contact>>()
    /**
     * Starts as false, so the indicator is off before the first request.
     */
    val loading = MutableLiveData<Boolean>().apply {
        value = false
    }

    fun deleteContact(contact: Contact) {

        loading.value = true
        // The !! requires a contact with a non-null id.
        MKMP.api().deleteContact(contact.id!!, object : SimpleCallback {
            override fun onResponse(success: Boolean, code: Int, msg: String) {
                loading.value = false

                if (success) {
                    // A new list is built and assigned rather than edited in place, so the
                    // LiveData emits and the binding adapter refreshes. Inside apply,
                    // contacts.value is still the old list. Every entry with the deleted id is
                    // dropped: ids [1,2,3] minus 2 give [1,3].
                    contacts.value = ArrayList<Contact>().apply {
                        contacts.value?.forEach {
                            if (it.id != contact.id) {
                                add(it)
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort("删除失败")
                    Logger.e("ContactViewModel", "联系人删除失败：$msg")
                }
            }
        })
    }


    fun loadContacts() {
        loading.value = true
        MKMP.api().getContacts(object : DataCallback<List<Contact>> {

            override fun onResponse(success: Boolean, code: Int, msg: String, data: List<Contact>?) {
                loading.value = false

                // A null result keeps the previous list; an empty one clears it, so the last
                // contact deleted elsewhere disappears on reload.
                data?.let {
                    contacts.value = data
                }

                // On failure any data is still applied above; the failure is only logged, with no
                // toast.
                if (!success) {
                    Logger.e("ContactViewModel", "联系人列表获取失败：$msg")
                }
            }
        })
    }
}
