/*
 * Fragment base that records whether its view has been created and runs onViewCreateCallback, if
 * set, each time onViewCreated fires; the flag is cleared only in onDestroy.
 */
package galbedex.lib.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.fragment.app.Fragment

@Keep
open class BaseFragment : Fragment() {

    var isViewCreated = false
        private set

    var onViewCreateCallback: (() -> Unit)? = null

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        onViewCreateCallback?.invoke()
    }

    @CallSuper
    override fun onDestroy() {
        isViewCreated = false
        super.onDestroy()
    }
}
