/*
 * Extends LatestLocation with observer and target ids, both null until assigned.
 */
package galbedex.lib.entity

class RealtimeLocation : LatestLocation() {

    var observerId: String? = null

    var targetId: String? = null

}
