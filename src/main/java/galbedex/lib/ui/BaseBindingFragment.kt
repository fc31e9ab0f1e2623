/*
 * Creates a page's view model in onCreate and inflates its data-binding layout in onCreateView.
 * Both are lateinit, so reading either before its callback has run throws.
 */
package galbedex.lib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

/**
 * Fragment counterpart of BaseBindingActivity: the view model comes from the class the page
 * names, the binding from its layout.
 */
abstract class BaseBindingFragment<VM : BaseViewModel, B : ViewDataBinding>
    : BaseFragment(), ViewModelConfig<VM> {
    protected lateinit var viewModel: VM

    protected lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        viewModel.bindLifecycle(lifecycle)
        // The context is set again on every creation, because a view model kept across recreation
        // would otherwise still hold the previous activity.
        viewModel.context = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Ties the layout's LiveData bindings to the view's lifecycle, which ends before the
        // fragment's does.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
