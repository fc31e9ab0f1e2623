/*
 * Hosts four tab pages in one container, keeping all of them added and switching tabs by showing
 * one page and hiding the rest. The selected tab lives in MainViewModel.currentTab; observing it
 * drives showTab, and an EventBean asking for the dial page sets it back to 0. On creation the
 * activity registers on the default EventBus, passes the logged-in user id to PushHelper, and then
 * either creates and adds the pages or, after a state restore, finds them again by their tags.
 * Plain string events open login or the splash ad, and every resume requests the app config.
 */
package cn.meltavik.netcall.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.MainActivityBinding
import cn.meltavik.netcall.entity.EventBean
import cn.meltavik.netcall.jpush.PushHelper
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.ui.contact.ContactFragment
import cn.meltavik.netcall.ui.dial.DialFragment
import cn.meltavik.netcall.ui.mine.MineFragment
import cn.meltavik.netcall.ui.record.CallRecordFragment
import com.github.commons.util.UiUtils
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.ui.BaseBindingActivity
import galbedex.lib.ui.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseBindingActivity<MainViewModel, MainActivityBinding>() {

    /**
     * Slots are indexed by tab value: 0 dial, 1 contact, 2 call record, 3 mine. showTab relies on
     * this order matching currentTab.
     */
    private val fragments = arrayOfNulls<BaseFragment>(4)

    override val layoutId = R.layout.main_activity

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun useFullScreenMode() = true

    override fun onBackPressed() {
        // super is not called, so the default back handling, which would finish the activity,
        // never runs here.
        UiUtils.showDesktop(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.viewModel = viewModel

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        pushLoginInfo()

        // The observer only receives values once the activity is started, so the first switch is
        // made by the direct showTab call in initFragments.
        viewModel.currentTab.observe(this, Observer<Int> { tab ->
            showTab(tab)
        })

        initFragments(savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * These events are plain Strings and are delivered on the main thread whatever thread posts
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        when (action) {
            "galbedex.lib.ACTION_ON_RELOGIN_REQUIRED" -> {
                Navigator.openLogin(this)
            }

            "galbedex.lib.ACTION_ON_SHOW_SPLASH_AD" -> {
                Navigator.openSplashAd(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MKMP.api().getAppConfig(true)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        // A null bundle means first creation. On restore the FragmentManager re-creates the
        // earlier fragments itself, so adding them again would duplicate them; they are looked up
        // by the same tags used when adding.
        if (savedInstanceState == null) {
            fragments[0] = DialFragment()
            fragments[1] = ContactFragment()
            fragments[2] = CallRecordFragment()
            fragments[3] = MineFragment()

            val transaction = supportFragmentManager.beginTransaction()
            addFragment(transaction, fragments[0], "DIAL")
            addFragment(transaction, fragments[1], "CONTACT")
            addFragment(transaction, fragments[2], "CALL_RECORD")
            addFragment(transaction, fragments[3], "MINE")
            // All four pages go into one transaction, and their visibility is set afterwards by
            // showTab.
            transaction.commit()
        } else {
            fragments[0] = supportFragmentManager.findFragmentByTag("DIAL") as BaseFragment?
            fragments[1] = supportFragmentManager.findFragmentByTag("CONTACT") as BaseFragment?
            fragments[2] = supportFragmentManager.findFragmentByTag("CALL_RECORD") as BaseFragment?
            fragments[3] = supportFragmentManager.findFragmentByTag("MINE") as BaseFragment?
        }

        // Selection is reset to the dial tab on every creation. For example, an activity restored
        // while Mine was shown opens on Dial.
        viewModel.currentTab.value = 0
        showTab(0)
    }

    private fun addFragment(ft: FragmentTransaction, fragment: Fragment?, tag: String) {
        if (fragment != null) {
            ft.add(R.id.container, fragment, tag)
        }
    }


    /**
     * 已登录时把用户 id 交给推送帮助类处理；未登录时跳过。
     */
    private fun pushLoginInfo() {
        // If any step of the chain is null, the user is not logged in and nothing is sent.
        val userId = AppUtils.getLoginRespData()?.userInfo?.id ?: return
        val bean = PushHelper.AliasBean()
        bean.action = 2
        // The shared counter is incremented first, and its new value goes with this request.
        PushHelper.sequence++
        bean.alias = userId
        bean.isAliasAction = true
        PushHelper.instance().handleAction(applicationContext, PushHelper.sequence, bean)
    }

    private fun showTab(tab : Int) {
        val trans = supportFragmentManager.beginTransaction()
        // Every slot gets either show or hide, so tab 2 shows only the call record page, and a
        // value outside 0..3 hides all four.
        for ((index, fg) in fragments.withIndex()) {
            if (index == tab) {
                trans.show(fg!!)
            } else {
                trans.hide(fg!!)
            }
        }

        // This commits even after state has been saved; such a switch is lost if the activity is
        // later recreated.
        trans.commitAllowingStateLoss()
    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the event. Other actions are
     * ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        val action = bean.action
        when (action) {
            "cn.meltavik.netcall.ACTION_CHECK_DIAL_PAGE" -> {
                viewModel.setCurrentTab(0)
            }
        }
    }
}
