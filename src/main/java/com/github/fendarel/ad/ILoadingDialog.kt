package com.github.fendarel.ad

/**
 * The loading dialog a reward video shows while its ad loads.
 */
interface ILoadingDialog {
    /**
     * Called before the ad loads; dismiss ends it.
     */
    fun show()
    fun dismiss()
}
