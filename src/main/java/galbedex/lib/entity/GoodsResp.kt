/*
 * Extends Resp with a list of Goods in data.
 */
package galbedex.lib.entity

class GoodsResp : Resp() {
    var data: List<Goods>? = null
}
