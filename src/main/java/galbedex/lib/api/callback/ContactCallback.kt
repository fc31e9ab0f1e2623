/*
 * Passes a ContactResp's flag, code, message and contact list on to a DataCallback.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Contact
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.ContactResp

/**
 * 通讯录回调
 */
internal class ContactCallback(
    private val callback: DataCallback<List<Contact>>,
    clazz: Class<ContactResp>
) : NetCallback<ContactResp>(clazz) {

    override fun onSuccess(resp: ContactResp) {
        // The list is forwarded as received, even on failure, without any check on it.
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // On error the receiver gets code -1, the throwable's message or class name, and a null
        // list.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
