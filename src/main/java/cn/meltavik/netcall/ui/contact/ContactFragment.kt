/*
 * Shows ContactViewModel's contacts in a RecyclerView and routes row actions. The list reloads
 * when the fragment goes from hidden to shown, and when the add screen returns RESULT_OK for
 * request code 100. A change to the contacts value reaches the adapter through the "contacts"
 * binding adapter, which calls notifyDataSetChanged. The adapter then reads rows straight from
 * viewModel.contacts.
 */
package cn.meltavik.netcall.ui.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.ContactFragmentBinding
import cn.meltavik.netcall.databinding.ContactItemBinding
import cn.meltavik.netcall.entity.EventBean
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.ui.dialog.TwoButtonDialog
import galbedex.lib.entity.Contact
import galbedex.lib.ui.BaseBindingFragment
import org.greenrobot.eventbus.EventBus

class ContactFragment : BaseBindingFragment<ContactViewModel, ContactFragmentBinding>() {


    override fun getViewModelClass(): Class<ContactViewModel> {
        return ContactViewModel::class.java
    }

    override val layoutId: Int
        get() = R.layout.contact_fragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.viewModel = viewModel
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = ContactAdapter()

        val addClickListener = View.OnClickListener {
            // 100 must match the requestCode check in onActivityResult, or the reload after adding
            // is skipped.
            Navigator.openAddContact(this, 100)
        }
        binding.ivAdd.setOnClickListener(addClickListener)
        binding.tvTitle.setOnClickListener(addClickListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 添加联系人成功返回后，需要刷新列表，因此在此处加载列表数据
            viewModel.loadContacts()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Fragment在由hide到show的时候，加载联系人列表数据
        if (!hidden) {
            viewModel.loadContacts()
        }
    }


    private inner class ContactViewHolder(val binding: ContactItemBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class ContactAdapter : RecyclerView.Adapter<ContactViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            // Listeners are attached once per created holder. So they read itemBinding.contact at
            // click time, and that value is set later in onBindViewHolder, rather than capturing a
            // position.
            val itemBinding = ContactItemBinding.inflate(layoutInflater, parent, false)
            itemBinding.dialText.setOnClickListener {
                val phone = itemBinding.contact!!.phone
                // The phone is sent as the EventBean payload under a fixed action string, for any
                // EventBus subscriber of that action.
                EventBus.getDefault().post(EventBean("cn.meltavik.netcall.ACTION_CHECK_DIAL_PAGE", phone))
            }

            // 长按删除联系人
            itemBinding.background.setOnLongClickListener {
                TwoButtonDialog(requireActivity())
                    .setContent("确定删除该联系人吗？")
                    .setPositiveButton("确定") {
                        viewModel.deleteContact(itemBinding.contact!!)
                    }
                    .setNegativeButton("取消", null)
                    .show()

                // Returning true consumes the long press, so no ordinary click follows it.
                return@setOnLongClickListener true
            }

            return ContactViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {

            // When the list is null, the holder is left unbound. executePendingBindings applies
            // the contact at once, so a recycled row does not show its old contact.
            viewModel.contacts.value?.get(position)?.let {
                holder.binding.contact = it
                holder.binding.executePendingBindings()
            }

        }

        override fun getItemCount(): Int {
            // The count and the rows read the same LiveData value. They stay in step as long as
            // every replacement of the list is followed by notifyDataSetChanged.
            return viewModel.contacts.value?.size ?: 0
        }


    }

    companion object {

        /**
         * data is ignored, because the adapter re-reads viewModel.contacts. This only triggers the
         * refresh, and it does nothing if no adapter is set yet.
         */
        @BindingAdapter(requireAll = false, value = ["contacts"])
        @JvmStatic
        fun updateAdapter(recyclerView: RecyclerView, data: List<Contact>?) {
            recyclerView.adapter?.notifyDataSetChanged()
        }

    }
}
