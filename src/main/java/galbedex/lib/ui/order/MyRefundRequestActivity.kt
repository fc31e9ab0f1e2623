/*
 * Shows the user's refund requests as a scrolling list. onCreate binds the view model, makes the
 * back icon finish the screen and pulls the title bar up to sit under the status bar. It then
 * attaches an adapter, observes the view model's list and starts a load. The adapter keeps no copy
 * of the data. Every bind and count reads the view model's current LiveData value, so the list is
 * only correct if that value is never null.
 */
package galbedex.lib.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.commons.util.UiUtils

import java.text.SimpleDateFormat
import java.util.Locale

import galbedex.lib.R
import galbedex.lib.databinding.MyRefundRequestActivityBinding
import galbedex.lib.databinding.RefundRequestItemBinding
import galbedex.lib.entity.RefundRequest
import galbedex.lib.ui.BaseBindingActivity

class MyRefundRequestActivity : BaseBindingActivity<MyRefundRequestViewModel, MyRefundRequestActivityBinding>() {

    override val layoutId: Int get() {
        return R.layout.my_refund_request_activity
    }

    override fun getViewModelClass(): Class<MyRefundRequestViewModel> {
        return MyRefundRequestViewModel::class.java
    }

    override fun useLightMode(): Boolean {
        return true
    }

    override fun useFullScreenMode(): Boolean {
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel

        binding.ivBack.setOnClickListener(this::onBackClicked)

        val params = binding.titleBar.layoutParams as ConstraintLayout.LayoutParams
        // The top margin is the status bar height minus 6dp converted to pixels, so the title bar
        // overlaps the status bar area slightly.
        params.topMargin = UiUtils.getStatusBarHeight() - UiUtils.dp2px(6F)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = RefundRequestAdapter()

        // Each new list value redraws every row, which is why onCreate suppresses the
        // NotifyDataSetChanged lint. The adapter then reads the new value on its own.
        viewModel.refundRequests().observe(this, { binding.recyclerView.adapter!!.notifyDataSetChanged() })
        viewModel.loadRefundRequests()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private inner class RefundRequestAdapter : RecyclerView.Adapter<RefundRequestViewHolder>() {

         /**
          * An English locale keeps the digits and layout of the timestamp fixed whatever the
          * device locale is. One instance serves every row.
          */
         private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundRequestViewHolder {
            val binding: RefundRequestItemBinding = RefundRequestItemBinding.inflate(layoutInflater, parent, false)
            return RefundRequestViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RefundRequestViewHolder, position: Int) {
            // The !! relies on the view model's list starting as an empty list and the load
            // callback turning null data into an empty list.
            val refundRequest: RefundRequest = viewModel.refundRequests().value!![position]
            holder.binding.setItem(refundRequest)
            holder.binding.tvTime.text = dateFormat.format(refundRequest.time)
            // Only the codes 1 to 5 get their own label. Any other status, such as 0 or an unknown
            // code, shows the fallback label.
            holder.binding.tvStatus.text = when (refundRequest.status) {
                1 -> "已驳回"
                2 -> "已退款"
                3 -> "已完结"
                4 -> "已超时"
                5 -> "同意退款"
                else -> "处理中"
            }

            // This applies the pending data-binding changes now, so a recycled row does not
            // briefly show the previous item.
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int {
            // The count comes from the same LiveData value that onBindViewHolder indexes, so the
            // two stay in step.
            return viewModel.refundRequests().value!!.size
        }
    }

    private class RefundRequestViewHolder(val binding: RefundRequestItemBinding) : RecyclerView.ViewHolder(binding.root) {

    }
}
