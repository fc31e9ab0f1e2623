package galbedex.lib.callback

/**
 * Told when the app config request has completed, whatever its result.
 */
interface VersionCallback {

    /**
     * Called on success and on failure alike. It carries no result.
     */
    fun onComplete()
}
