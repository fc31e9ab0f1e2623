/*
 * Declares a result callback with a success flag, a code and a message, but no data.
 */
package galbedex.lib.callback

interface SimpleCallback {

    fun onResponse(success: Boolean, code: Int, msg: String)
}
