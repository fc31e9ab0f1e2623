/*
 * Splash ad options passing 5000L to the base, plus interaction and finish settings.
 */
package org.nordaren.easyads.option

import org.nordaren.easyads.AdListener2

class SplashAdOption : BaseAdOption<AdListener2>(5000L) {
    var allowInteraction: Int = 0

    var onFinish: (Boolean) -> Unit = {}
}
