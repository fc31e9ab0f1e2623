/*
 * Holds a single integer code as the data for a WeChat payment result.
 */
package com.github.dormedor.entity

data class WXPayResult(val code: Int)
