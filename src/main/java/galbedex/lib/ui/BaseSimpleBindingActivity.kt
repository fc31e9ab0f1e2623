/*
 * Activity base that inflates layoutId through data binding in onCreate and makes itself the
 * binding's lifecycle owner, so subclasses may use binding only after super.onCreate.
 * setContentView with a bare View is ignored.
 */
package galbedex.lib.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

@SuppressLint("Registered")
@Keep
abstract class BaseSimpleBindingActivity<B : ViewDataBinding> : BaseActivity() {

    protected lateinit var binding: B

    /**
     * 返回布局文件id
     */
    @get:LayoutRes
    abstract val layoutId: Int

    //禁用掉这个方法
    override fun setContentView(view: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, layoutId)
        binding.lifecycleOwner = this

    }

}
