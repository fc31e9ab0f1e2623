/*
 * Shows a list of permissions, each row marked allowed or not, and opens the matching system
 * settings page when a row is tapped. Callers fill the shared list and style through setData
 * before the view exists, and onViewCreated builds the requester and hands that same list to the
 * adapter. Each bind checks the permission live, and onResume rebinds every row so a grant made in
 * settings shows on return. Row colours come from the attr object and are applied once per created
 * view holder.
 */
package galbedex.lib.ui.permission

import android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
import android.Manifest.permission.REQUEST_INSTALL_PACKAGES
import android.Manifest.permission.WRITE_SETTINGS
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
import android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
import android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.commons.helper.PermissionsRequester
import galbedex.lib.R
import galbedex.lib.databinding.PermissionFragmentBinding
import galbedex.lib.databinding.PermissionItemBinding
import galbedex.lib.entity.PermissionItem
import galbedex.lib.entity.PermissionItemAttr
import galbedex.lib.ui.BaseSimpleBindingFragment

@Keep
class PermissionFragment : BaseSimpleBindingFragment<PermissionFragmentBinding>() {
    /**
     * The adapter holds this same list by reference, so setData appends show up after the next
     * notifyDataSetChanged; calling setData twice with the same items duplicates rows.
     */
    private val list = mutableListOf<PermissionItem>()
    /**
     * Read only when a view holder is created, so changes made after rows exist don't restyle
     * them.
     */
    private var attr: PermissionItemAttr = PermissionItemAttr()
    /**
     * Set in onViewCreated; rows are only bound after the adapter is attached there, so the
     * bind-time check can use it.
     */
    private lateinit var permissionRequester: PermissionsRequester

    override val layoutId: Int get() {
        return R.layout.permission_fragment
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        // Rebinding re-runs the permission check for every row, so returning from a settings page
        // updates the shown state.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        permissionRequester = PermissionsRequester(requireActivity())

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = PermissionAdapter(list)
    }

    fun setData(list: List<PermissionItem>) {
        this.list.addAll(list)
    }

    fun setData(bgColor: Int, list: List<PermissionItem>) {
        this.list.addAll(list)
        // Mutates the current attr, unlike the overload below, which replaces it.
        attr.bgColor = bgColor
    }

    fun setData(attr: PermissionItemAttr, list: List<PermissionItem>) {
        this.attr = attr
        this.list.addAll(list)
    }

    private class ItemViewHolder(val binding: PermissionItemBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class PermissionAdapter(private val items: List<PermissionItem>) : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.binding.item = item
            // Asks with a one-element list, so the flag reflects only this row's permission.
            holder.binding.allowed = permissionRequester.hasPermissions(mutableListOf(item.name))
            holder.binding.executePendingBindings()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding = PermissionItemBinding.inflate(layoutInflater, parent, false)

            // The click reads binding.item when it happens, so a recycled holder opens the page
            // for whatever item it shows now.
            binding.root.setOnClickListener { view ->
                handleItemClick(binding, this@PermissionFragment, view)
            }

            with(binding) {
                root.setBackgroundColor(attr.bgColor)

                attr.arrowTintColor?.let {
                    ivArrow.setColorFilter(it)
                } ?: run {
                    ivArrow.clearColorFilter()
                }

                divider.setBackgroundColor(attr.dividerColor)
                tvName.setTextColor(attr.nameColor)
                tvDesc.setTextColor(attr.descriptionColor)
                tvState.setTextColor(attr.stateColor)
            }

            return ItemViewHolder(binding)
        }

        override fun getItemCount() = items.size

        // Opens the system settings page that matches the clicked permission, or the app details page otherwise
        private fun handleItemClick(
            binding: PermissionItemBinding, fragment: PermissionFragment, v: View
        ) {
            // The item is set in onBindViewHolder, which runs before the row is shown and can be
            // tapped.
            val item = binding.item!!
            // Branches are tried in order, and a permission whose version guard fails falls
            // through to the app details page: for example, MANAGE_EXTERNAL_STORAGE below R, or
            // REQUEST_INSTALL_PACKAGES on R or later.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && item.name == MANAGE_EXTERNAL_STORAGE -> {
                    // The package: URI scopes the settings page to this app.
                    val uri = Uri.parse("package:${fragment.requireContext().packageName}")
                    val intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                    fragment.startActivity(intent)
                }

                item.name == WRITE_SETTINGS -> {
                    val uri = Uri.parse("package:${fragment.requireContext().packageName}")
                    val intent = Intent(ACTION_MANAGE_WRITE_SETTINGS, uri)
                    fragment.startActivity(intent)
                }

                // The range excludes its end, so this covers O up to the level just before R.
                Build.VERSION.SDK_INT in Build.VERSION_CODES.O..<Build.VERSION_CODES.R && item.name == REQUEST_INSTALL_PACKAGES -> {
                    val uri = Uri.parse("package:${fragment.requireContext().packageName}")
                    val intent = Intent(ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                    fragment.startActivity(intent)
                }

                // The app's details page (what v2 AppUtils.jumpToSysAppDetail opens; that class stays out).
                else -> fragment.startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", fragment.requireContext().packageName, null)))
            }
        }
    }
}
