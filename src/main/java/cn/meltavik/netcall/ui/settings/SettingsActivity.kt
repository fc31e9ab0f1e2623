/*
 * Settings screen that connects back navigation, copying the support email, sign-out and account
 * deletion to SettingsViewModel. Deletion shows a loading dialog and calls logout on the view
 * model. The logoutResult observer then closes that dialog and either opens the login page or
 * reports failure. Sign-out skips the server and goes straight to logoutAndRestart, and the
 * contact email is requested once at the end of onCreate.
 */
package cn.meltavik.netcall.ui.settings

import android.os.Bundle
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.SettingsActivityBinding
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.ui.dialog.LoadingDialog
import cn.meltavik.netcall.ui.dialog.TwoButtonDialog
import com.github.commons.util.ToastUtils
import com.github.commons.util.UiUtils
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity

class SettingsActivity : BaseBindingActivity<SettingsViewModel, SettingsActivityBinding>() {
    override val layoutId: Int get() = R.layout.settings_activity

    override fun getViewModelClass(): Class<SettingsViewModel> = SettingsViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.viewModel = viewModel
        binding.ivBack.setOnClickListener {
            finish()
        }

        // The delete flow and the result observer share one dialog instance, which lets the
        // observer dismiss the dialog that the delete confirmation showed.
        val loadDialog = LoadingDialog(this)
        viewModel.logoutResult.observe(this, EventObserver {
            if (it) {
                // On success the dialog stays up for another 1000 ms before the toast and the jump
                // to the login page.
                binding.tvDeleteAccount.postDelayed({
                    loadDialog.dismiss()
                    ToastUtils.showShort("账号已注销")
                    //跳转登录页
                    Navigator.openLogin(this)
                }, 1000)
            } else {
                loadDialog.dismiss()
                ToastUtils.showShort("账号注销失败")
            }
        })

        binding.llUserInfo.setOnClickListener {
            // When no email has been loaded, an empty string is copied, but the toast still
            // reports a copy.
            UiUtils.copyToClip(this, "客服邮箱", viewModel.email.value ?: "")
            ToastUtils.showShort("已复制到剪贴板")
        }

        binding.btnLogout.setOnClickListener {
            TwoButtonDialog(this)
                .setContent("确认退出当前账号吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _ ->
                    //跳转登录页
                    viewModel.logoutAndRestart(this)
                }.show()
        }

        binding.tvDeleteAccount.setOnClickListener {
            // The warning text changes when DurationStore reports remaining call minutes, because
            // deletion also removes them.
            val content = if (DurationStore.hasRemainingMinutes()) {
                "您当前是还有可用通话时长，注销账户将删除所有数据，包括可用通话时长，确定要注销账户吗？"
            } else {
                "确认注销账号及你删除在本应用中的所有数据吗？"
            }
            TwoButtonDialog(this)
                .setContent(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("注销") { _ ->
                    loadDialog.setMessage("注销中...")
                    // The dialog must be showing before logout starts, since only the result
                    // observer dismisses it.
                    loadDialog.show()
                    viewModel.logout()
                }.show()
        }

        viewModel.loadContactEmail()
    }
}
