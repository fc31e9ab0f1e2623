/*
 * Supplies the layout id and ViewModel class that BaseBindingActivity needs in onCreate.
 */
package galbedex.lib.ui

import androidx.annotation.LayoutRes

interface ViewModelConfig<VM : BaseViewModel> {

    /**
     * 返回布局文件id
     */
    @get:LayoutRes
    val layoutId: Int

    fun getViewModelClass(): Class<VM>
}
