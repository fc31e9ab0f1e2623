/*
 * Shows a screen that lists the permissions the app asks for. On creation it makes the back button
 * close the activity. It then puts a PermissionFragment into the container view, filled with two
 * entries: phone state and microphone, each with a label and the reason it is needed.
 */
package cn.meltavik.netcall.ui.settings

import android.os.Bundle
import android.view.View

import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.PermissionMgrActivityBinding

import galbedex.lib.entity.PermissionItem
import galbedex.lib.ui.BaseSimpleBindingActivity
import galbedex.lib.ui.permission.PermissionFragment

/**
 * 权限管理
 */
class PermissionMgrActivity: BaseSimpleBindingActivity<PermissionMgrActivityBinding>() {
    override val layoutId: Int get() {
        return R.layout.permission_mgr_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The click listener ignores the view and only finishes the activity.
        binding.ivBack.setOnClickListener { onCloseClick(it) }

        // replace swaps out any fragment already in the container, so the container holds just
        // this one list each time onCreate runs.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, PermissionFragment().apply {
                setData(
                    listOf(
                        PermissionItem("android.permission.READ_PHONE_STATE", "设备信息", "获取设备识别码，区分和识别用户。"),
                        PermissionItem("android.permission.RECORD_AUDIO", "麦克风", "用于语音通话。")
                    )
                )
            })
            .commit()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

}
