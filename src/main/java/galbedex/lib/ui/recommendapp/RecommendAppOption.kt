/*
 * Holds optional config and a callback that RecommendAppFragment reads once its view is created.
 */
package galbedex.lib.ui.recommendapp

import androidx.annotation.Keep
import galbedex.lib.entity.RecommendAppConfig

@Keep
class RecommendAppOption {
    var data: RecommendAppConfig? = null
    var callback: Callback? = null

    interface Callback {
        fun onDataReady()
        fun onNoData()
    }
}
