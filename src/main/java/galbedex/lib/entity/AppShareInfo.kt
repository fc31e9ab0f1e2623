/*
 * Holds the app id, name, description and url used for sharing.
 */
package galbedex.lib.entity

class AppShareInfo {
    var appId: String? = null

    var name: String? = null

    var description: String? = null

    var url: String? = null
}
