package com.github.pelrivio.login

/**
 * What a page does with the SMS SDK's events: which event numbers mean "code sent" and "code
 * checked", which result means success, and what to do at the end of each.
 */
interface SmsEventCallback {
    /**
     * Compared with the SDK's event in SmsLoginHelper.handleEvent. An event that matches neither
     * number is ignored.
     */
    fun getSendCodeEvent(): Int
    fun getSubmitCodeEvent(): Int
    /**
     * A result equal to this counts as success unless the data is a Throwable.
     */
    fun getResultComplete(): Int
    fun onSendCodeEnd()
    fun onSendCodeSuccess()
    fun onSubmitCodeEnd()
    fun onSubmitCodeSuccess()
}
