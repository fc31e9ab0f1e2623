package com.github.fendarel.ad

/**
 * 对广告配置的一个包装，结合了对应的广告对象
 */
class AdBean<T : BaseAd>(
    val provider: PlatformAdProvider?,
    val ad: T?
)
