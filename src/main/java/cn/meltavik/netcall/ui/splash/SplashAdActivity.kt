/*
 * Shows a full-screen splash ad from AdHelper inside the binding's container. The activity closes
 * itself when the ad's show callback fires, or at once if no ad can be created. The ad object is
 * kept for the activity's lifetime so that resume, stop and destroy events can be passed on to it.
 */
package cn.meltavik.netcall.ui.splash

import android.os.Bundle
import android.view.KeyEvent
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.SplashActivityBinding
import com.github.commons.util.UiUtils
import com.github.fendarel.ad.SplashAd
import galbedex.lib.helper.AdHelper
import galbedex.lib.ui.BaseSimpleBindingActivity

class SplashAdActivity : BaseSimpleBindingActivity<SplashActivityBinding>() {

    override val layoutId: Int get() = R.layout.splash_activity

    private var splashAd: SplashAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The full display height is passed as the ad height. A null result means no splash ad is
        // available, so the activity finishes immediately.
        splashAd = AdHelper.createSplashAd(this, binding.container, UiUtils.getDisplayScreenHeight(), false)
        if (splashAd == null) {
            finish()
        } else {
            splashAd?.show {
                finish()
            }
        }
    }

    override fun onDestroy() {
        splashAd?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes these key presses, so they can't close the splash before the
        // ad's own callback does.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        super.onResume()
        splashAd?.onActivityResume()
    }


    override fun onStop() {
        super.onStop()
        splashAd?.onActivityStop()
    }
}
