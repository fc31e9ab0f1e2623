/*
 * Holds one contact entry: numeric id, phone, user id and name.
 */
package galbedex.lib.entity

class Contact {
    var id: Int? = null
    var phone: String? = null
    var userId: String? = null
    var name: String? = null
}
