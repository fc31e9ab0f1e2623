package galbedex.lib.entity

/**
 * Answer of the pre-login check of a phone number: whether an SMS code is needed for it.
 */
class PreLoginCheckData {
    /**
     * Nullable, so an absent answer stays apart from false.
     */
    var verifyCodeRequired: Boolean? = null
}
