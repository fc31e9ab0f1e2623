/*
 * Wraps a WeChat SDK response so it can be posted on EventBus.
 */
package com.github.dormedor.entity

import com.tencent.mm.opensdk.modelbase.BaseResp

data class WXAuthResult(val resp: BaseResp)
