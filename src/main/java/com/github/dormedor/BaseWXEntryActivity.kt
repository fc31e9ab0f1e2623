/*
 * Lets subclasses supply the WeChat app id through an abstract hook.
 */
package com.github.dormedor

abstract class BaseWXEntryActivity : DefaultWXEntryActivity() {
    override fun getAppId(): String? {
        return getCustomAppId()
    }

    abstract fun getCustomAppId(): String?
}
