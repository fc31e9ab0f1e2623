/*
 * Describes one ad platform account and its ad slots, and looks up slot ids by ad type and render
 * style; its weight drives weighted random choice through IWeight.
 */
package com.github.fendarel.ad

class AdAccount : IWeight {
    /**
     * 联盟应用ID
     */
    var unionAppId: String? = null

    /**
     * 联盟应用名称
     */
    var unionAppName: String? = null

    /**
     * 广告平台种类
     */
    var platform: String? = null

    /**
     * 广告位集合
     */
    var codes: List<AdCode>? = null

    /**
     * 广告面板账号id
     */
    var id: Int? = null

    /**
     * 权重随机到高则优先显示
     */
    var weight: Int? = 1


    /**
     * A null weight counts as 1, the same as the field default.
     */
    override fun weightValue(): Int {
        return weight ?: 1
    }

    /**
     * Matches on type alone and ignores renderType, so a true result does not guarantee that
     * getCodeId finds a slot.
     */
    fun isCodeIdExists(type: String): Boolean {
        return codes?.firstOrNull { it.type == type } != null
    }

    fun getBannerCodeId(renderType: Int): String? {
        return getCodeId("banner", renderType)
    }

    fun getInstCodeId(renderType: Int): String? {
        return getCodeId("inst", renderType)
    }

    fun getNativeCodeId(renderType: Int): String? {
        return getCodeId("native", renderType)
    }

    fun getRewardVideoCodeId(renderType: Int): String? {
        return getCodeId("reward_video", renderType)
    }

    fun getSplashCodeId(renderType: Int): String? {
        return getCodeId("splash", renderType)
    }

    /**
     * Returns the first slot whose type and renderType both match; null codes or no match give
     * null, and a slot with a null renderType never matches.
     */
    fun getCodeId(type: String, renderType: Int): String? {
        codes?.let {
            return it.firstOrNull { thisItem -> thisItem.type == type && thisItem.renderType == renderType }?.codeId
        }
        return null
    }
}
