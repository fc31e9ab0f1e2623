/*
 * Holds the phone, QQ and email for reaching customer service, keyed by app id.
 */
package galbedex.lib.entity

class CustomerServiceContact {
    var appId: String? = null

    var phone: String? = null

    var qq: String? = null

    var email: String? = null
}
