/*
 * Describes a purchasable item whose prices are kept as display strings, set from Float values and
 * read back as "0" when never set.
 */
package galbedex.lib.entity

class Goods {
    var id: Int? = null
    var appId: String? = null
    var goodsId: Int? = null
    var name: String? = null

    private var originPrice: String? = null
    fun getOriginPrice(): String {
        return originPrice ?: "0"
    }

    fun setOriginPrice(price: Float?) {
        // A fraction under 0.009 drops the decimals, so 12.0f gives "12", while 9.9f keeps
        // toString and gives "9.9"; a null price gives "0".
        originPrice = if (price == null) {
            "0"
        } else if ((price - price.toInt()) < 0.009) {
            price.toInt().toString()
        } else price.toString()
    }

    private var nowPrice: String? = null
    fun getNowPrice(): String {
        return nowPrice ?: "0"
    }

    fun setNowPrice(price: Float?) {
        nowPrice = if (price == null) {
            "0"
        } else if ((price - price.toInt()) < 0.009) {
            price.toInt().toString()
        } else price.toString()
    }

    var effectiveDays: Int? = null
    var sortNo: Int? = null

    var checked = false

    var recommend = false
}
