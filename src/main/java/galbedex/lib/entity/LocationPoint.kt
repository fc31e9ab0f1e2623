/*
 * Holds one location sample, with every field defaulting to zero or empty.
 */
package galbedex.lib.entity

open class LocationPoint {
    var id: Long = 0

    var userId: String = ""

    var lat: Double = .0

    var lng: Double = .0

    var speed: Float = 0f

    var accuracy: Float = 0f

    var time: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LocationPoint) {
            return false
        }
        // Only time decides equality, so samples with equal time but different coordinates
        // collapse into one in a HashSet.
        return time == other.time
    }

    override fun hashCode(): Int {
        return time.hashCode()
    }

}
