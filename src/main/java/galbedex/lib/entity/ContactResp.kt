/*
 * Extends Resp with a list of Contact entries in data.
 */
package galbedex.lib.entity

class ContactResp : Resp() {
    var data: List<Contact>? = null
}
