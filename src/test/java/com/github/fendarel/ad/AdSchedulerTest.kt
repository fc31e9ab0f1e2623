/*
 * Runs the ad code under Robolectric with a plain Application. Before each test it sets up MMKV
 * and ARouter with the bytedancead route group, so AdProvider can reach BytedanceAdProvider.
 * adData builds one bytedance account with splash, interstitial and reward-video codes, and
 * provider wraps it with a controller that answers from the canShow field, letting a test switch
 * ads off. Time is driven by idle on the main looper, and texts and find walk the view tree to
 * read what an ad put on screen. The reward-video tests set MKMP.adProvider so that AdHelper uses
 * the same provider.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$bytedancead`
import com.github.ad.bytedance.BytedanceAdProvider
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.helper.AdHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The ad scheduler end to end: AdProvider -> ARouter "/bytedancead/provider" -> BytedanceAdProvider
 * -> the Pangle stand-in (stubs/com/bytedance/sdk/openadsdk), with the one account the server
 * replacement hands out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdSchedulerTest {
    private lateinit var app: Application
    /**
     * The controller reads this on every canAdShow call, so setting it before a create call
     * decides whether an ad is returned.
     */
    private var canShow = true

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        ARouter.init(app)
        // Adding the route group here is what lets "/bytedancead/provider" resolve to
        // BytedanceAdProvider.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$bytedancead`())
    }

    /**
     * The splash code id can be swapped so a test can ask for a code the ad SDK does not
     * recognise.
     */
    private fun adData(splashCodeId: String = "887000001") = AdData().apply {
        // Inside apply, this sets AdData.canShow, not the test's own canShow field.
        canShow = true
        // With one available account, the bytedance account built below is the only one the
        // provider can pick.
        config = AdConfig().apply { availableAccounts = "1"; adPlatformRatio = "1" }
        accounts = listOf(AdAccount().apply {
            id = 1; platform = "bytedance"; unionAppId = "5000001"; unionAppName = "网络电话"
            codes = listOf(
                AdCode().apply { codeId = splashCodeId; type = "splash" },
                AdCode().apply { codeId = "945000003"; type = "inst" },
                AdCode().apply { codeId = "945000005"; type = "reward_video" })
        })
    }

    private fun provider(data: AdData = adData()) =
        AdProvider(app, object : AdController { override fun canAdShow() = canShow }, data, "official", false)

    /**
     * setup() takes the activity through create, start and resume, so views added to it are
     * attached and can report isShown as true.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Moves the clock on by ms, then runs what is due (what that posts waits for the next call). */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        // Only shown TextViews are collected, depth first in child order, so hidden views drop out
        // and the list follows the layout order.
        if (view is TextView && view.isShown) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    private fun find(view: View, text: String): View? {
        // Returns the first TextView, depth first, whose text equals the given string, or null;
        // hidden views are included.
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private class Events : AdStateListener {
        /**
         * Listener callbacks are recorded in arrival order so tests can compare the exact
         * sequence.
         */
        val list = mutableListOf<String>()
        override fun onShow() { list += "show" }
        override fun onClicked() { list += "click" }
        override fun onDismiss() { list += "dismiss" }
        override fun onLoadFail() { list += "fail" }
    }

    private class Dialog : ILoadingDialog {
        /**
         * Records whether the loading dialog is currently up.
         */
        var showing = false
        override fun show() { showing = true }
        override fun dismiss() { showing = false }
    }

    @Test
    fun routeResolvesToTheBytedanceProvider() {
        assertTrue(ARouter.getInstance().build("/bytedancead/provider").navigation(app) is BytedanceAdProvider)
    }

    @Test
    fun splashShowsItsPlaceholderThenGoesOnAndRespectsTheInterval() {
        val ads = provider()
        val activity = activity()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val splash = ads.createSplashAd(activity, container, 1000, false)!!
        val events = Events().also { splash.adStateListener = it }
        var done = 0
        splash.show { done++ }
        // idle() with no time runs what is already due, which puts the placeholder views on
        // screen.
        idle()
        assertEquals(listOf("广告", "跳过"), texts(container))
        // No completion is expected at 2900 ms, and one is expected after a further 200 ms, so the
        // splash finishes between 2900 and 3100 ms.
        idle(2900)
        assertEquals(0, done)
        idle(200)
        assertEquals(1, done)
        assertEquals(listOf("show", "dismiss"), events.list)
        // shown just now: no second splash within splashInterval unless forced
        assertNull(ads.createSplashAd(activity, container, 1000, false))
        // Forcing lifts the interval check, so a splash is created again straight away.
        assertNotNull(ads.createSplashAd(activity, container, 1000, true))
    }

    @Test
    fun unknownCodeIdIsNoFillAndTheFlowGoesOn() {
        val activity = activity()
        val container = FrameLayout(activity)
        // An unknown code id gets no fill, so no show event is expected.
        val splash = provider(adData(splashCodeId = "999")).createSplashAd(activity, container, 1000, false)!!
        val events = Events().also { splash.adStateListener = it }
        var done = 0
        splash.show { done++ }
        idle()
        // The done callback still runs once after the failure, so the flow that waits on the
        // splash carries on.
        assertEquals(1, done)
        assertEquals(listOf("fail"), events.list)
    }

    @Test
    fun noAdWhenTheControllerSaysNo() {
        canShow = false
        val ads = provider()
        val activity = activity()
        // With the controller saying no, both creators return null even when forced.
        assertNull(ads.createSplashAd(activity, FrameLayout(activity), 1000, true))
        assertNull(ads.createInstrlAd(activity, true))
    }

    @Test
    fun interstitialShowsOverTheActivityAndCloses() {
        val ads = provider()
        val activity = activity()
        val instl = ads.createInstrlAd(activity, false)!!
        val events = Events().also { instl.adStateListener = it }
        instl.show(true, true)
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The interstitial is added to the activity's content view, so it can be read there.
        assertEquals(listOf("广告", "×"), texts(content))
        find(content, "×")!!.performClick()
        assertEquals(listOf("show", "dismiss"), events.list)
        // Clicking "×" must report dismiss and remove every visible text from the content.
        assertEquals(emptyList<String>(), texts(content))
    }

    @Test
    fun rewardVideoWatchedToTheEndReportsTrue() {
        MKMP.adProvider = provider()
        val activity = activity()
        val dialog = Dialog()
        var result: Boolean? = null
        // AdHelper shows the loading dialog straight away and reports through the callback once
        // the video ends.
        AdHelper.showRewardVideoAd(activity, dialog, true, false) { result = it }
        assertTrue(dialog.showing)
        idle()
        // The first idle runs what is already posted; the second moves the clock 3 seconds on,
        // after which the close button is expected.
        idle(3000)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        find(content, "关闭")!!.performClick()
        // The result is set only after work posted by the close click has run.
        idle()
        assertEquals(true, result)
    }

    @Test
    fun rewardVideoClosedEarlyReportsFalse() {
        MKMP.adProvider = provider()
        val activity = activity()
        var result: Boolean? = null
        AdHelper.showRewardVideoAd(activity, Dialog(), true, false) { result = it }
        idle()
        find(activity.findViewById<ViewGroup>(android.R.id.content)!!, "跳过")!!.performClick()
        // Skipping early and then waiting 20 seconds shows that the result stays false and does
        // not turn true later.
        idle(20000)
        assertEquals(false, result)
    }
}
