/*
 * Hosts a refund screen: on creation it wires the back button to finish the activity and places a
 * new RefundFragment into the container view.
 */
package cn.meltavik.netcall.ui.mine

import android.os.Bundle
import android.view.View
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.RefundActivityBinding
import galbedex.lib.ui.BaseSimpleBindingActivity
import galbedex.lib.ui.order.RefundFragment

class RefundActivity : BaseSimpleBindingActivity<RefundActivityBinding>() {
    override val layoutId get() = R.layout.refund_activity
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding.backButton.setOnClickListener { onCloseClicked(it) }
        
        // Because replace runs on every onCreate, a recreated activity gets a fresh fragment in
        // place of any restored one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, RefundFragment())
            .commit()
    }
    
    private fun onCloseClicked(view: View) {
        finish()
    }
}
