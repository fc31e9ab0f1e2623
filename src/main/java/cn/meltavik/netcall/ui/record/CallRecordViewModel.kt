/*
 * Holds the call history list and a loading flag, fetching pages from the backend and merging them
 * into one list ordered newest first. loadRecords is the only writer: the fragment calls it with
 * refresh when shown and without refresh at the list's end.
 */
package cn.meltavik.netcall.ui.record

import androidx.lifecycle.MutableLiveData
import com.github.commons.util.ToastUtils
import galbedex.lib.MKMP
import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.CallRecord
import galbedex.lib.entity.MyPage
import galbedex.lib.ui.BaseViewModel

class CallRecordViewModel : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()

    //通话记录
    val records = MutableLiveData<ArrayList<CallRecord>>()

    private var page: Int = 0
    private var pageSize = 50

    init {
        loading.value = false
        records.value = ArrayList()
    }

    fun loadRecords(refresh: Boolean) {
        loading.value = true
        // A refresh asks for page 1; otherwise the request is for the page after the last one
        // recorded, for example page 2 after page 1 has loaded.
        MKMP.api().getCallRecords(if (refresh) 1 else page + 1, pageSize, object : DataCallback<MyPage<CallRecord>> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: MyPage<CallRecord>?) {
                loading.value = false
                if (success) {
                    // An empty page returns early and leaves page unchanged, so the next scroll
                    // asks for the same page again.
                    if (data == null || data.records.isNullOrEmpty()) return
                    // A refresh sets page only when nothing has loaded yet, so later scroll loads
                    // continue after the furthest page rather than after page 1.
                    if (!refresh || page == 0) {
                        page = data.current.toInt()
                    }

                    val temp = records.value!!
                    val newData = data.records
                    if (newData != null) {
                        for (new in newData) {
                            //不包含相同记录才添加
                            if (temp.none { it.channelId == new.channelId }) {
                                temp.add(new)
                            }
                        }
                    }
                    if (temp.size > 1) {
                        //排序
                        temp.sortBy { it.time }
                    }
                    // sortBy orders oldest first by time, so reversing gives newest first.
                    temp.reverse()
                    // Reassigning the same list instance still notifies observers.
                    records.value = temp
                } else {
                    ToastUtils.showShort(msg)
                }
            }
        })
    }

}
