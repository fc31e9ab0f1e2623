/*
 * Shows the user's call records and contacts as two vertical lists backed by
 * ConversationViewModel. Neither adapter keeps its own copy: each reads the view model's LiveData
 * value by position at bind time. The two binding adapters call notifyDataSetChanged when the
 * layout pushes a new "records" or "contacts" value. Tapping a dial control posts an EventBean on
 * the default EventBus with an action string and the value to dial. Contacts are added through a
 * picker opened with request code 100 and reloaded on its result, and deleting one needs
 * confirmation in a dialog.
 */
package cn.meltavik.netcall.ui.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.ContactItemBinding
import cn.meltavik.netcall.databinding.ConversationFragmentBinding
import cn.meltavik.netcall.databinding.RecordItemBinding
import cn.meltavik.netcall.entity.EventBean
import cn.meltavik.netcall.util.AccountHelper
import com.github.commons.util.TimeUtils
import dialog.MessageDialog
import galbedex.lib.entity.CallRecord
import galbedex.lib.entity.Contact
import galbedex.lib.ui.BaseBindingFragment
import galbedex.lib.app.AppUtils
import org.greenrobot.eventbus.EventBus

class ConversationFragment : BaseBindingFragment<ConversationViewModel, ConversationFragmentBinding>() {

    companion object {

        private fun openPicker(fragment: ConversationFragment, view: View) {
            // Request code 100 must match the check in onActivityResult, or a picked contact will
            // not trigger a reload.
            AccountHelper.launchSelectContact(fragment, 100)
        }

        @JvmStatic
        @BindingAdapter(value = ["contacts"], requireAll = false)
        fun updateContactAdapter(recyclerView: RecyclerView, list: List<Contact>?) {
            // The adapter redraws from viewModel.records or viewModel.contacts rather than from
            // the passed list, so only the change signal matters here; the ?. call skips the
            // refresh while no adapter is set yet.
            recyclerView.adapter?.notifyDataSetChanged()
        }


        @JvmStatic
        @BindingAdapter(value = ["records"], requireAll = false)
        fun updateRecordAdapter(recyclerView: RecyclerView, list: List<CallRecord>?) {
            // Same pattern as updateContactAdapter: the passed list only signals that the view
            // model's value changed.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the picker request reloads contacts; any other result leaves the
        // list as it is.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.loadContacts()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Called when the fragment is shown again after a hide, so returning to it refreshes
        // records from page 1 and reloads contacts.
        if (!hidden) {
            viewModel.loadRecords(true)
            viewModel.loadContacts()
        }
    }

    override fun getViewModelClass(): Class<ConversationViewModel> = ConversationViewModel::class.java

    override val layoutId = R.layout.conversation_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        binding.recyclerViewRecord.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerViewRecord.adapter = RecordAdapter()
        binding.recyclerViewRecord.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list can scroll no further down, so
                // each scroll event at the bottom asks for the next page; the view model drops
                // records whose channelId is already listed.
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.loadRecords(false)
                }
            }
        })
        binding.recyclerViewContact.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerViewContact.adapter = ContactAdapter()
        binding.ivAdd.setOnClickListener { openPicker(this, it) }
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
            val itemBinding = RecordItemBinding.inflate(layoutInflater, parent, false)
            // The listener is set once per holder but reads itemBinding.name at click time, so a
            // recycled holder dials whichever record it is currently bound to.
            itemBinding.tvDial.setOnClickListener {
                callRecord(itemBinding, it)
            }
            return RecordViewHolder(itemBinding)
        }

        private fun callRecord(itemBinding: RecordItemBinding, view: View) {
            // The posted value is the other party's username set in onBindViewHolder; !! throws if
            // the holder was never bound.
            val phone = itemBinding.name!!
            EventBus.getDefault().post(
                EventBean(
                    "cn.meltavik.netcall.ACTION_CHECK_DIAL_PAGE",
                    phone
                )
            )
        }

        override fun getItemCount(): Int {
            return viewModel.records.value?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
            viewModel.records.value?.get(position)?.let { record ->
                holder.itemBinding.record = record
                // Example: if the logged-in user's id is 7 and calledId is 7, the call was
                // incoming and the caller's name is shown; if calledId is 9, it was outgoing and
                // the called user's name is shown.
                if (record.calledId == AppUtils.getLoginRespData()?.userInfo?.id) {
                    holder.itemBinding.incoming = true
                    holder.itemBinding.name = record.callerUsername
                } else {
                    holder.itemBinding.incoming = false
                    holder.itemBinding.name = record.calledUsername
                }
                if (record.duration != null) {
                    // A positive duration is formatted by TimeUtils; zero or a negative value
                    // shows a fixed label instead.
                    if (record.duration!! > 0) {
                        holder.itemBinding.dial = TimeUtils.formatDuration(record.duration!!)
                    } else {
                        holder.itemBinding.dial = "未接通"
                    }
                }
                // Applies the bound variables now rather than on the next frame, so a recycled row
                // does not briefly show its previous item.
                holder.itemBinding.executePendingBindings()
            }
        }
    }

    private inner class ContactAdapter : RecyclerView.Adapter<ContactViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val itemBinding = ContactItemBinding.inflate(layoutInflater, parent, false)
            // As with records, the contact is read from the binding at click time, not captured
            // when the holder was created.
            itemBinding.dialText.setOnClickListener {
                callContact(itemBinding, it)
            }
            // Tapping the row background only opens the confirmation; no delete request is sent
            // until its positive button is pressed.
            itemBinding.background.setOnClickListener {
                confirmDelete(this@ConversationFragment, itemBinding, it)
            }
            return ContactViewHolder(itemBinding)
        }

        private fun callContact(itemBinding: ContactItemBinding, view: View) {
            val phone = itemBinding.contact!!.phone
            EventBus.getDefault().post(
                EventBean(
                    "cn.meltavik.netcall.ACTION_CHECK_DIAL_PAGE",
                    phone
                )
            )
        }

        private fun confirmDelete(fragment: ConversationFragment, itemBinding: ContactItemBinding, view: View) {
            MessageDialog(fragment.requireActivity())
                .setMessage("确定删除该联系人吗？")
                .setPositiveButton("确定") {
                    deleteContactConfirmed(fragment, itemBinding, it)
                }
                .setNegativeButton("取消", null)
                .show()
        }

        private fun deleteContactConfirmed(fragment: ConversationFragment, itemBinding: ContactItemBinding, view: View?) {
            // The contact comes from the binding when the dialog is confirmed, so it is the item
            // the holder shows at that moment.
            fragment.viewModel.deleteContact(itemBinding.contact!!)
        }

        override fun getItemCount(): Int {
            return viewModel.contacts.value?.size ?: 0
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            viewModel.contacts.value?.get(position)?.let { contact ->
                holder.itemBinding.contact = contact
                holder.itemBinding.executePendingBindings()
            }
        }
    }

    /**
     * Holders keep the item binding so that bind code can set its variables and click handlers can
     * read them back.
     */
    private inner class RecordViewHolder(val itemBinding: RecordItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
    private inner class ContactViewHolder(val itemBinding: ContactItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
}
