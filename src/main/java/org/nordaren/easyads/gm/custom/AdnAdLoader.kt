/*
 * Defines the contract for custom ADN loaders that also receive bidding callbacks. Each loader
 * supplies its ADN info and slot code id. In return it gets default logging that tags every
 * message with the implementing class name.
 */
package org.nordaren.easyads.gm.custom

import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingCallback

interface AdnAdLoader : BiddingCallback {

    /**
     * 1000 * 30 gives 30000 milliseconds.
     */
    companion object {
        /**
         *  竞价结果超时时间，30s
         */
        const val BIDDING_RESULT_TIMEOUT_MILLIS = 1000 * 30
    }

    /**
     * ADN信息
     */
    fun adn(): GroMoreADN?

    fun getCodeId(): String?

    fun logD(msg: String) {
        val codeId = getCodeId()
        // With code id "42" in class FooLoader, the message reads "FooLoader[42] msg". A null or
        // empty id drops the bracket part.
        if (!codeId.isNullOrEmpty()) {
            AdLogger.logger().d("${javaClass.simpleName}[$codeId] $msg")
        } else {
            AdLogger.logger().d("${javaClass.simpleName} $msg")
        }
    }

    fun logE(msg: String) {
        val codeId = getCodeId()
        if (!codeId.isNullOrEmpty()) {
            AdLogger.logger().e("${javaClass.simpleName}[$codeId] $msg")
        } else {
            AdLogger.logger().e("${javaClass.simpleName} $msg")
        }
    }
}
