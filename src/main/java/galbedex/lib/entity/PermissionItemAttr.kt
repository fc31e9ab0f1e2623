package galbedex.lib.entity

import android.graphics.Color

/**
 * Colours of the permission list rows; a null arrowTintColor leaves the arrow untinted.
 */
class PermissionItemAttr {
    var bgColor: Int = Color.WHITE
    var arrowTintColor: Int? = null
    /**
     * 0xFFEEEEEE is a Long literal above Int.MAX_VALUE; toInt() keeps its ARGB bits as a negative
     * Int.
     */
    var dividerColor: Int = 0xFFEEEEEE.toInt()
    var nameColor: Int = 0xFF333333.toInt()
    var descriptionColor: Int = 0xFF999999.toInt()
    var stateColor: Int = 0xFF999999.toInt()
}
