package galbedex.lib.entity

/**
 * A message for the user from the server.
 */
class Msg {
    var id: Int = 0
    var content: String? = null
    /**
     * Stays 0 until set; no unit is fixed here.
     */
    var time: Long = 0
}
