/*
 * Declares a generic result callback that carries a success flag, a code, a message and optional
 * data.
 */
package galbedex.lib.callback

interface DataCallback<T> {

    fun onResponse(success: Boolean, code: Int, msg: String, data: T?)
}
