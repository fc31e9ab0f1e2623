/*
 * Runs the app's launch sequence: start and bind the location service, load app config, show the
 * consent dialog on first launch, request runtime permissions, then play a splash ad and try
 * auto-login in parallel. The flags adFinished and loginChecked gate checkUpgrade, so only the
 * later of those two completions continues, either into an upgrade prompt or to the login or main
 * screen. Consent and a phone-state retry flag are kept in MMKV, so later launches skip the dialog
 * and no longer ask for that permission.
 */
package cn.meltavik.netcall.ui.splash

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_HOME

import androidx.appcompat.app.AlertDialog

import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.SplashActivityBinding
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.service.LocationService
import cn.meltavik.netcall.ui.dialog.LoadingDialog

import com.github.commons.helper.PermissionsRequester
import com.github.commons.util.Logger
import com.github.commons.util.UiUtils
import com.github.almetro.LoginUtil
import com.github.fendarel.ad.SplashAd
import com.tencent.mmkv.MMKV

import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.VersionCallback
import galbedex.lib.entity.AppInfo
import galbedex.lib.helper.AdHelper
import galbedex.lib.helper.UpgradeHelper
import galbedex.lib.ui.BaseSimpleBindingActivity

class SplashActivity : BaseSimpleBindingActivity<SplashActivityBinding>(), ServiceConnection {
    private val permissionRequester by lazy {
        PermissionsRequester(this)
    }
    /**
     * Set on the first delayed re-request; if the retry is refused again, the flow continues
     * without asking a third time.
     */
    private var permissionRequestPending = false

    private fun checkPermissions(permissions: ArrayList<String>) {
        // When everything is already granted the prompt is skipped; otherwise the requester
        // callback set in onCreate continues the flow.
        if (!permissionRequester.hasPermissions(permissions)) {
            permissionRequester.checkAndRequest(permissions)
        } else {
            showAdAndAutoLogin()
        }
    }
    private fun requestPermissionsDelayed(permissions: ArrayList<String>) {
        if (permissionRequestPending) {
            showAdAndAutoLogin()
            return
        }
        permissionRequestPending = true
        // Re-asks after 200 ms. The flag written here drops READ_PHONE_STATE from the list built
        // in onCreate on every later launch.
        binding.container.postDelayed({
            if (permissions.contains(READ_PHONE_STATE)) {
                MMKV.defaultMMKV().encode("deny_read_phone_state_permission", true)
            }
            permissionRequester.checkAndRequest(permissions)
        }, 200)
    }
    // ---- 广告 ----
    private var splashAd: SplashAd? = null
    // ---- 广告 ----

    private var adFinished = false
    /**
     * Each flag is set by its own async step; checkUpgrade goes on only when both are true, and
     * needLogin then picks the login or main screen.
     */
    private var loginChecked = false
    private var needLogin = false

    private var locationService: LocationService? = null
    private val loadDialog by lazy { LoadingDialog(this) }
    private fun navigateToNext() {
        if (needLogin) {
            Navigator.openLogin(this)
        } else {
            Navigator.openMain(this)
        }
        // Finishing removes the splash screen from the back stack.
        finish()
    }
    private fun showAdAndAutoLogin() {
        // The ad setup and login run inside the response whether or not it succeeded; the returned
        // fields are not used here.
        MKMP.api().getAppInfo(object : DataCallback<AppInfo> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: AppInfo?) {
                // 开屏广告（MKMP 封装）
                splashAd = AdHelper.createSplashAd(
                    activity = this@SplashActivity,
                    container = binding.container,
                    height = UiUtils.getDisplayScreenHeight(),
                    force = false
                )
                val splashAd1 = splashAd
                // With no ad, adFinished is set without calling checkUpgrade; the login callback's
                // checkUpgrade call then moves the flow on.
                if (splashAd1 == null) {
                    Logger.d("AdDebug", "splashAd is null")
                    adFinished = true
                } else {
                    splashAd1.show {
                        adFinished = true
                        checkUpgrade()
                    }
                }

                // Login starts at once, alongside the ad rather than after it.
                tryAutoLogin()
            }
        })

    }
    private fun tryAutoLogin() {
        LoginUtil.tryAutoLogin { success ->
            if (success)
                // The duration fetch is started but not waited on before continuing.
                DurationStore.fetchRemainingDuration()
            loginChecked = true
            needLogin = !success
            checkUpgrade()
        }
    }

    private var upgradeHelper: UpgradeHelper? = null
    private fun checkUpgrade() {
        // Gate for the two parallel steps: e.g. if login finishes first it returns here, and the
        // ad's completion call is the one that gets through.
        if (!adFinished || !loginChecked) return
        // Uses the cached app info; with no upgrade data the flow goes straight on.
        val upgradeInfo = AppUtils.getAppInfo()?.upgradeInfo
        if (upgradeInfo == null) {
            navigateToNext()
            return
        }
        upgradeHelper = UpgradeHelper(this, upgradeInfo)
        if (upgradeHelper!!.hasNew()) {
            val builder = AlertDialog.Builder(this)
                .setTitle("发现新版本")
            // A forced upgrade leaves only exit or update; an optional one also lets the user
            // continue with the current version.
            if (upgradeInfo.force == true) {
                builder.setMessage("当前版本已被停止使用，请更新。")
                builder.setNegativeButton("退出") { _, _ -> finish() }
            } else {
                builder.setMessage("是否马上更新？")
                builder.setNegativeButton("暂不") { _, _ -> navigateToNext() }
            }
            // The progress dialog cannot be cancelled and is updated by onProgress; on a download
            // error the only choice closes the activity.
            builder.setPositiveButton("更新") { _, _ ->
                val progressDialog = AlertDialog.Builder(this)
                    .setTitle("正在更新")
                    .setMessage("下载进度：0%")
                    .setCancelable(false)
                    .show()
                upgradeHelper!!.download(object : UpgradeHelper.UpgradeCallback {
                    override fun onError(msg: String) {
                        AlertDialog.Builder(this@SplashActivity)
                            .setMessage("更新失败")
                            .setNegativeButton("关闭") { _, _ -> finish() }
                            .setCancelable(false)
                            .show()
                    }

                    override fun onProgress(progress: Int) {
                        progressDialog.setMessage("下载进度：$progress%")
                    }
                })
            }.setCancelable(false).show()
        } else {
            navigateToNext()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is passed on; before an upgrade starts the helper is null and
        // nothing happens.
        upgradeHelper?.onActivityResult(requestCode)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, LocationService::class.java)
        // Started and bound at once, while the service is told to start only after consent in the
        // policy listener.
        startService(intent)
        bindService(intent, this, BIND_AUTO_CREATE)
        val api = MKMP.api()
        // AppInitCallback initialises the Mob SDK once the config call completes.
        api.getAppConfig(true, AppInitCallback)
        val permissions = arrayListOf(
            ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, RECORD_AUDIO
        )
        // decodeBool gives false for a missing key, so a fresh install also asks for phone state.
        val encode = MMKV.defaultMMKV().decodeBool("deny_read_phone_state_permission")
        if (!encode) {
            permissions.add(READ_PHONE_STATE)
        }
        permissionRequester.setCallback(object : PermissionsRequester.Callback {
            override fun onRequestResult(refusedPermissions: List<String>) {
                if (!refusedPermissions.isNullOrEmpty()) {
                    // Only a refused READ_PHONE_STATE, or WRITE_EXTERNAL_STORAGE below Android 10,
                    // triggers the delayed retry; refusing location or audio alone continues
                    // without them.
                    if ((SDK_INT < Build.VERSION_CODES.Q && refusedPermissions.contains(
                            WRITE_EXTERNAL_STORAGE
                        )) || refusedPermissions.contains(READ_PHONE_STATE)
                    ) {
                        requestPermissionsDelayed(ArrayList(refusedPermissions))
                    } else {
                        showAdAndAutoLogin()
                    }
                } else {
                    showAdAndAutoLogin()
                }
            }
        })

        // On first launch, consent must come before permissions are requested and before
        // onPolicyAgreed runs; declining closes the activity.
        val policyShown = MMKV.defaultMMKV().decodeBool("policy_shown")
        if (!policyShown) {
            val policyDialog = PolicyDialog(this)
            policyDialog.listener = { agree ->
                if (agree) {
                    MMKV.defaultMMKV().encode("policy_shown", true)
                    MyApplication.instance.policyShown = true
                    locationService?.start()
                    // 检查所需权限
                    checkPermissions(permissions)
                    MyApplication.instance.onPolicyAgreed()
                } else {
                    // 不同意隐私政策 直接退出应用
                    finish()
                }
            }
            policyDialog.setCancelable(false)

            // The policy dialog shows only after the app info request answers, successful or not,
            // with a loading dialog covering the wait.
            loadDialog.show()
            api.getAppInfo(object : DataCallback<AppInfo> {
                override fun onResponse(success: Boolean, code: Int, msg: String, data: AppInfo?) {
                    loadDialog.dismiss()
                    policyDialog.show()
                }
            })
        } else {
            // Later launches send the app info request without a callback and go straight to
            // permissions.
            MKMP.api().getAppInfo()
            checkPermissions(permissions = permissions)
        }
    }

    override val layoutId: Int
        get() = R.layout.splash_activity

    override fun onDestroy() {
        // The ad is released before the base class tears down.
        splashAd?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes back and home key events so the base handling never sees them.
        if (keyCode == KEYCODE_BACK || keyCode == KEYCODE_HOME) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results must be forwarded, or the requester callback set in onCreate never fires.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // 恢复广告播放
        splashAd?.onActivityResume()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Stays null if the binder is not a LocationBinder.
        locationService = (service as? LocationService.LocationBinder)?.getService()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onStop() {
        super.onStop()
        // 暂停广告
        splashAd?.onActivityStop()
    }

    /**
     * A stateless singleton, so it holds no reference to the activity.
     */
    private object AppInitCallback : VersionCallback {
        override fun onComplete() {
            MyApplication.instance.initMobSdk()
        }

    }
}
