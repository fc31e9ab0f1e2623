/*
 * Holds the call-record and contact lists for the conversation screen and fills them from three
 * MKMP.api() calls, each of which sets loading to true and back to false in its callback. Records
 * are fetched in pages and merged into one mutable list that is deduplicated by channelId and kept
 * newest first. Contacts are replaced as a whole on load and rebuilt without the removed entry
 * after a successful delete.
 */
package cn.meltavik.netcall.ui.conversation

import androidx.lifecycle.MutableLiveData
import com.github.commons.util.Logger
import com.github.commons.util.ToastUtils
import galbedex.lib.MKMP
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.CallRecord
import galbedex.lib.entity.Contact
import galbedex.lib.entity.MyPage
import galbedex.lib.ui.BaseViewModel

class ConversationViewModel : BaseViewModel() {

    /**
     * Starts empty so loadRecords can use records.value!! and the adapter counts zero items before
     * any load.
     */
    val records: MutableLiveData<ArrayList<CallRecord>> = MutableLiveData<ArrayList<CallRecord>>().apply {
        value = ArrayList()
    }
    val contacts = MutableLiveData<List<Contact>>()
    val loading = MutableLiveData<Boolean>().apply {
        value = false
    }
    private var pageSize = 50
    /**
     * Last page number reported by the server; 0 means no page has been loaded yet.
     */
    private var currentPage = 0

    fun loadRecords(isRefresh: Boolean) {
        loading.value = true
        // A refresh always asks for page 1; otherwise the page after currentPage is requested,
        // e.g. currentPage 2 requests page 3.
        MKMP.api().getCallRecords(if (isRefresh) 1 else currentPage + 1, pageSize, object : DataCallback<MyPage<CallRecord>> {

            override fun onResponse(success: Boolean, code: Int, msg: String, page: MyPage<CallRecord>?) {
                loading.value = false
                if (success) {
                    // A null or empty page leaves both the list and currentPage unchanged, so
                    // reaching the bottom again requests the same page.
                    if (page == null || page.records.isNullOrEmpty()) {
                        return
                    }
                    if (isRefresh) {
                        // On refresh, currentPage is taken from the response only if nothing was
                        // loaded before, so a refresh after paging keeps how far paging has
                        // reached.
                        if (currentPage == 0) {
                            currentPage = page.current.toInt()
                        }
                    } else {
                        currentPage = page.current.toInt()
                    }
                    // The existing list is changed in place and then set again, which keeps
                    // earlier pages and still notifies observers.
                    val list = records.value!!
                    page.records?.forEach { record ->
                        var old = list.find { old ->
                            old.channelId == record.channelId
                        }
                        // A record whose channelId is already present is skipped, so repeated or
                        // overlapping pages add no duplicates.
                        if (old == null) {
                            list.add(record)
                        }
                    }
                    if (list.size > 1) {
                        list.sortWith(RecordTimeComparator())
                    }
                    // Sorting by ascending time and then reversing gives newest first, e.g. times
                    // 1, 3, 2 become 3, 2, 1.
                    list.reverse()
                    records.value = list
                } else {
                    ToastUtils.showShort(msg)
                }
            }
        })
    }

    fun loadContacts() {
        loading.value = true
        MKMP.api().getContacts(object : DataCallback<List<Contact>> {

            override fun onResponse(success: Boolean, code: Int, msg: String, list: List<Contact>?) {
                loading.value = false
                // A null response leaves the old contacts in place; an empty one clears them.
                if (list != null) {
                    contacts.value = list
                }
                // A failed contact load is only logged and shows no toast.
                if (!success) {
                    Logger.e("ContactViewModel", "联系人列表获取失败：${msg}")
                }
            }
        })
    }

    fun deleteContact(contact: Contact) {
        loading.value = true
        // contact.id!! throws if the contact has no id.
        MKMP.api().deleteContact(contact.id!!, object : SimpleCallback {

            override fun onResponse(success: Boolean, code: Int, msg: String) {
                loading.value = false
                if (success) {
                    // Keeps every contact except those whose id equals the deleted one.
                    var newList = ArrayList<Contact>()
                    contacts.value?.forEach {
                        if (it.id != contact.id) {
                            newList.add(it)
                        }
                    }
                    contacts.value = newList
                } else {
                    ToastUtils.showShort("删除失败")
                    Logger.e("ContactViewModel", "联系人删除失败：${msg}")
                }
            }
        })
    }
}
