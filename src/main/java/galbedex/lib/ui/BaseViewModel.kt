package galbedex.lib.ui

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel

/**
 * Base of the pages' view models: follows the page's lifecycle once bound and knows the page's
 * context.
 */
open class BaseViewModel : ViewModel(), DefaultLifecycleObserver {
    var context: Context? = null

    /**
     * Each call adds this as an observer again; call it once per lifecycle.
     */
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }
}
