package galbedex.lib.entity

/**
 * A user's last reported position.
 */
open class LatestLocation : LocationPoint() {
    /**
     * Null until set; the position itself comes from LocationPoint.
     */
    var address: String? = null
}
