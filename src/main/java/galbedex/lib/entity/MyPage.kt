package galbedex.lib.entity

/**
 * One page of a paged list from the server.
 */
class MyPage<T> {
    var records: List<T>? = null
    /**
     * Defaults to 1, so an unfilled page reads as the first.
     */
    var current: Long = 1
    var size: Long = 0
    var total: Long = 0
    var pages: Long = 0
}
