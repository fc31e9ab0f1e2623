/*
 * Declares a callback that reports only whether an operation succeeded.
 */
package galbedex.lib.callback

interface ResultCallback {

    fun onResult(success: Boolean)
}
