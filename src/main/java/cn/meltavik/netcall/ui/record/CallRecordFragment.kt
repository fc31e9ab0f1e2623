/*
 * Shows the call history as a vertical list backed by CallRecordViewModel.records and loads more
 * records as the list is scrolled. The adapter reads the view model's list directly for each count
 * and bind. The records binding adapter only calls notifyDataSetChanged, so a new list value
 * reaches the screen through it. Becoming visible again requests page 1, and tapping an item's
 * dial label posts an event carrying the other party's name.
 */
package cn.meltavik.netcall.ui.record

import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.CallRecordFragmentBinding
import cn.meltavik.netcall.databinding.RecordItemBinding
import cn.meltavik.netcall.entity.EventBean
import com.github.commons.util.StringUtils
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.CallRecord
import galbedex.lib.ui.BaseBindingFragment
import org.greenrobot.eventbus.EventBus

class CallRecordFragment : BaseBindingFragment<CallRecordViewModel, CallRecordFragmentBinding>() {
    override val layoutId: Int = R.layout.call_record_fragment
    override fun getViewModelClass(): Class<CallRecordViewModel> = CallRecordViewModel::class.java
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.viewModel = viewModel

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = RecordAdapter()

        //加载下一页
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //没有下滑代表到了最后
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.loadRecords(false)
                }
            }
        })
    }

    /**
     * Runs when the fragment is shown or hidden through a transaction; only showing triggers a
     * refresh, which merges page 1 into the existing list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            //加载最新数据
            viewModel.loadRecords(refresh = true)
        }
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
            val binding = RecordItemBinding.inflate(layoutInflater, parent, false)
            // The listener reads name from this item binding at click time, so it uses whichever
            // record was bound last; both branches of onBindViewHolder set name.
            binding.tvDial.setOnClickListener {
                //通知拨号
                EventBus.getDefault().post(EventBean("cn.meltavik.netcall.ACTION_CHECK_DIAL_PAGE", binding.name!!))
            }
            return RecordViewHolder(binding)
        }

        override fun getItemCount(): Int = viewModel.records.value?.size ?: 0

        override fun onBindViewHolder(vh: RecordViewHolder, position: Int) {
            // A null list binds nothing here, and getItemCount already reports 0 in that case.
            val record = viewModel.records.value?.get(position) ?: return
            vh.binding.record = record

            //判断来,去电
            if (record.calledId == AppUtils.getLoginRespData()?.userInfo?.id) {
                vh.binding.incoming = true
                vh.binding.name = record.callerUsername
            } else {
                vh.binding.incoming = false
                vh.binding.name = record.calledUsername
            }
            // When duration is null, dial is cleared.
            vh.binding.dial = null
            // A positive duration is formatted by StringUtils.toDuration, while zero or a negative
            // value shows the not-connected label instead.
            record.duration?.let {
                if (it > 0) {
                    vh.binding.dial = StringUtils.toDuration(it)
                } else {
                    vh.binding.dial = "未接通"
                }
            }

            // Applies the bound values at once, so a recycled row does not briefly show the
            // previous record.
            vh.binding.executePendingBindings()
        }
    }

    private inner class RecordViewHolder(val binding: RecordItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {

        @JvmStatic
        @BindingAdapter(value = ["records"], requireAll = false)
        fun updateAdapter(recyclerView: RecyclerView, data: List<CallRecord>?) {
            recyclerView.adapter?.notifyDataSetChanged()
        }

    }
}
