/*
 * Immutable holder of one integer code, with generated equals, hashCode and copy.
 */
package galbedex.lib.entity

data class WXPayResult(val code: Int)
