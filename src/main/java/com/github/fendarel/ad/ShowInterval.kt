/*
 * Show intervals per ad type; getInterval picks one by its type key.
 */
package com.github.fendarel.ad

interface ShowInterval {
    fun getInterval(type: String): Int
    fun splash(): Int
    fun rewardVideo(): Int
    fun banner(): Int
    fun inst(): Int
    fun native(): Int
}
