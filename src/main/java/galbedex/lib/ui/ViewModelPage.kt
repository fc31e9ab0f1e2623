/*
 * Typed by VM, so the returned Class always matches the page's own ViewModel type.
 */
package galbedex.lib.ui

interface ViewModelPage<VM : BaseViewModel> {
    /**
     * 用于指定Activity使用哪个ViewModel
     * @return ViewModel的类对象
     */
    fun getViewModelClass(): Class<VM>
}
