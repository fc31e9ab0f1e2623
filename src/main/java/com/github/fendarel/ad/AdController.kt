/*
 * Checked by AdProvider before each platform draw, retries included.
 */
package com.github.fendarel.ad

interface AdController {
    /**
     * 根据当前环境所有的条件决定是否可以显示广告
     */
    fun canAdShow(): Boolean
}
