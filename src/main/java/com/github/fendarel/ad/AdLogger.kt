/*
 * Holds an on/off switch and a tag for log calls at five levels, each with and without a
 * Throwable; every call first returns when enabled is false.
 */
package com.github.fendarel.ad

class AdLogger {
    companion object {
        private const val TAG = "AdDebug"
    }

    /**
     * Starts off; AdProvider sets it from its debug flag.
     */
    var enabled: Boolean = false

    var tag: String = TAG

    fun d(msg: String) {
        if (!enabled) return
    }

    fun d(msg: String, t: Throwable?) {
        if (!enabled) return
    }

    fun e(msg: String) {
        if (!enabled) return
    }

    fun e(msg: String, t: Throwable?) {
        if (!enabled) return
    }

    fun i(msg: String) {
        if (!enabled) return
    }

    fun i(msg: String, t: Throwable?) {
        if (!enabled) return
    }

    fun v(msg: String) {
        if (!enabled) return
    }

    fun v(msg: String, t: Throwable?) {
        if (!enabled) return
    }

    fun w(msg: String) {
        if (!enabled) return
    }

    fun w(msg: String, t: Throwable?) {
        if (!enabled) return
    }
}
