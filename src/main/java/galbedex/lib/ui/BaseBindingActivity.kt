/*
 * Activity base that builds its ViewModel and data-binding layout in onCreate. The ViewModel is
 * created from getViewModelClass, bound to the lifecycle and given this activity before layoutId
 * is inflated, so subclasses may use viewModel and binding only after super.onCreate.
 * setContentView with a bare View is ignored.
 */
package galbedex.lib.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

@SuppressLint("Registered")
abstract class BaseBindingActivity<VM : BaseViewModel, B : ViewDataBinding>
    : BaseActivity(), ViewModelConfig<VM> {
    protected lateinit var viewModel: VM

    protected lateinit var binding: B

    //禁用掉这个方法
    override fun setContentView(view: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        viewModel.bindLifecycle(lifecycle)
        viewModel.context = this

        binding = DataBindingUtil.setContentView(this, layoutId)
        binding.lifecycleOwner = this
    }

}
