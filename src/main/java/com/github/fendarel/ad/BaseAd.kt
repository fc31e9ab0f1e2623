/*
 * Base for ad kinds: shares account, logger and a state listener, plus lifecycle hooks.
 */
package com.github.fendarel.ad

abstract class BaseAd(protected val account: AdAccount, protected val logger: AdLogger) {

    var adStateListener: AdStateListener? = null
    abstract fun destroy()
    abstract fun onActivityStop()
    abstract fun onActivityResume()
}
