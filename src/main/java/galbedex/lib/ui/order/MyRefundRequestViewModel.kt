/*
 * Holds the refund-request list and a loading flag as LiveData, both set to non-null values from
 * the start so readers can dereference them at once. loadRefundRequests raises the flag, asks
 * ApiImpl for the requests and, in the callback, lowers the flag and publishes the result.
 */
package galbedex.lib.ui.order

import androidx.lifecycle.MutableLiveData

import galbedex.lib.entity.RefundRequest
import galbedex.lib.net.impl.ApiImpl
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.ui.BaseViewModel

class MyRefundRequestViewModel : BaseViewModel() {

    private val refundRequests: MutableLiveData<List<RefundRequest>> = MutableLiveData<List<RefundRequest>>().apply { value = emptyList() }
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    fun refundRequests(): MutableLiveData<List<RefundRequest>> {
        return refundRequests
    }

    fun loadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    fun loadRefundRequests() {
        loadingState.value = true
        ApiImpl.instance.queryRefundRequest(object : RespDataCallback<List<RefundRequest>> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: List<RefundRequest>?) {
                // Setting value directly must happen on the main thread, so this relies on the
                // callback being delivered there.
                loadingState.value = false
                // success, code and msg are ignored. A failed or null response publishes an empty
                // list, which looks the same as having no requests.
                refundRequests.value = data ?: emptyList()
            }
        })
    }
}
