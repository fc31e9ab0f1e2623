/*
 * One ad slot: its id, ad type string and render style, matched by AdAccount lookups.
 */
package com.github.fendarel.ad

class AdCode {
    /**
     * 广告位id
     */
    var codeId: String? = null

    /**
     * 广告种类：splash、banner、inst、native、reward_video
     */
    var type: String? = null

    /**
     * 广告呈现样式
     */
    var renderType: Int? = 0
}
