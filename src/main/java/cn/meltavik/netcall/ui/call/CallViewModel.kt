/*
 * Runs one outgoing voice call and tracks its state. onCreate subscribes to EventBus and sends an
 * invite for the number in phone. A CallAvailableEvent for that call then leads to a Pano token
 * request, a callPhone request, engine setup and a channel join, each step starting only in the
 * previous step's success callback. rtcListener turns engine callbacks into the LiveData fields
 * the screen observes. onDestroy leaves the channel, stops the timer, releases the engine and
 * reports the elapsed seconds.
 */
package cn.meltavik.netcall.ui.call

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.entity.CallAvailableEvent
import cn.meltavik.netcall.entity.RefuseAnswerEvent
import cn.meltavik.netcall.rtc.RtcEventForwarder
import cn.meltavik.netcall.rtc.RtcEventListener

import com.github.commons.base.entity.AbstractTimer
import com.github.commons.util.Logger
import com.github.commons.util.StringUtils
import com.github.commons.util.ToastUtils
import com.welvavia.rtc.api.Constants
import com.welvavia.rtc.api.EngineConfig
import com.welvavia.rtc.api.EventCallback
import com.welvavia.rtc.api.JoinParams
import com.welvavia.rtc.api.BaseRtcEngine
import com.welvavia.rtc.api.v0.stats.AudioRecvStats
import com.welvavia.rtc.api.v0.stats.AudioSendStats
import com.welvavia.rtc.api.v0.stats.SystemStats
import com.welvavia.rtc.api.v0.stats.BweStats
import com.welvavia.rtc.api.v0.stats.VideoRecvStats
import com.welvavia.rtc.api.v0.stats.VideoSendStats

import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Event
import galbedex.lib.entity.PanoTokenInfo
import galbedex.lib.ui.BaseViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 通话界面的 ViewModel：负责 RTC 初始化、通话计时与推送事件处理。
class CallViewModel : BaseViewModel(), EventCallback {

    /**
     * Starts false to match the setSpeakerphoneEnabled(false) call in setupRtc; toggleHandsFree
     * keeps the engine in step with it.
     */
    val handsFree = MutableLiveData(false)
    /**
     * Only a flag: toggleMuted never calls the engine, and enableAudio is what switches the
     * microphone. onUserInfo reads it to decide whether to show the earpiece toast.
     */
    val muted = MutableLiveData(false)
    // 通话结束事件
    val finishEvent = MutableLiveData<Event<Unit>>()
    // 通话时长文本
    val durationText = MutableLiveData<String>()
    val toastEvent = MutableLiveData<Event<String>>()
    val phone = MutableLiveData<String>()
    val connected = MutableLiveData(false)

    /**
     * Sent as-is to callPhone when dialing; it is separate from handsFree and not passed to the
     * engine.
     */
    var isUseSpeaker: Boolean = false

    // 入线结果事件
    private var callEvent: CallAvailableEvent? = null
    // 已通话时长（秒）
    private var elapsedSeconds = 0
    /**
     * Each tick adds one second and uses postValue, which can be called from any thread. For
     * example, after 65 ticks elapsedSeconds is 65, and that same number is later reported by
     * leaveChannel.
     */
    private val callTimer = object : AbstractTimer(false) {

        override fun onTick() {
            elapsedSeconds++
            durationText.postValue(StringUtils.toDuration(elapsedSeconds))
        }
    }
    /**
     * Null until setupRtc creates an engine, and null again after onDestroy, so callers use ?. and
     * late calls do nothing.
     */
    private var rtcEngine: BaseRtcEngine? = null
    /**
     * Set by onLocalQuality and cleared by onRemoteQuality; onDestroy calls leave() only while it
     * is true.
     */
    private var joined = false
    /**
     * Wrapped in RtcEventForwarder in setupRtc; the empty handlers are there only to satisfy the
     * interface.
     */
    private val rtcListener = object : RtcEventListener {

        override fun onLocalQuality(result: Constants.QResult?) {
            joined = result == Constants.QResult.OK
            if (joined) {
                // Timing starts only after the local join reports OK, so elapsedSeconds stays 0 if
                // the join never succeeds.
                callTimer.start(0L, 1000L)
                rtcEngine?.startAudioCapture()
            } else {
                toastEvent.value = Event("拨打失败")
            }
        }

        // Any result from this callback ends the call and asks the screen to finish.
        override fun onRemoteQuality(result: Constants.QResult?) {
            joined = false
            connected.value = false
            finishEvent.value = Event(Unit)
        }

        override fun onUserLeave(uid: Long, reason: Constants.UserLeaveReason?) {
            Logger.d(TAG, "onUserLeaveIndication：$uid")
            // Compares the decimal form of uid with the stored id string, so uid 1234 matches
            // "1234" but not "01234". The check is false when no call event has been stored yet.
            if (uid.toString() == callEvent?.fromUserId) {
                connected.value = false
                finishEvent.value = Event(Unit)
            }
        }

        override fun onUserJoin(uid: Long) {}

        override fun onUserInfo(uid: Long, infoMsg: String?) {
            Logger.d(TAG, "onUserJoinIndication：$uid")
            if (uid.toString() == callEvent?.fromUserId) {
                connected.value = true
                // The toast also shows when muted holds null, because only an explicit true skips
                // it.
                if (muted.value != true) {
                    ToastUtils.showShort("请使用听筒接听")
                }
            }
        }

        override fun onVideoSubscribe(uid: Long, result: Constants.MediaSubscribeResult?) {}

        override fun onVideoSubscribeUpdate(uid: Long, result: Constants.MediaSubscribeResult?) {}

        override fun onUserVideoStart(uid: Long) {}

        override fun onUserVideoStop(uid: Long) {}

        override fun onUserVideoMute(uid: Long) {}

        override fun onUserStreamReady(uid: Long) {}

        override fun onLocalStreamStart(uid: Long) {}

        override fun onRemoteStreamStart(uid: Long) {
            Logger.d(TAG, "onUserAudioStart：$uid")
        }

        override fun onLocalStreamStop(uid: Long) {}

        override fun onRemoteStreamStop(uid: Long) {
            Logger.d(TAG, "onUserAudioMute：$uid")
        }

        override fun onUserAudioStart(uid: Long) {}

        override fun onUserAudioStop(uid: Long) {
            Logger.d(TAG, "onUserAudioStop：$uid")
        }

        override fun onUserRejoin(uid: Long) {
            Logger.d(TAG, "onUserAudioUnmute：$uid")
        }

        override fun onStreamLost(uid: Long) {}

        override fun onAudioSubscribe(uid: Long, result: Constants.MediaSubscribeResult?) {
            Logger.d(TAG, "onUserAudioSubscribe：$uid，result：${result?.name}")
        }

        override fun onPublishStart(uid: Long) {
        }

        override fun onPublishStop(reason: Long) {
        }

        override fun onAudioDeviceState(
            deviceId: String?,
            deviceType: Constants.AudioDeviceType?,
            deviceState: Constants.AudioDeviceState?
        ) {}

        override fun onVideoDeviceState(
            deviceId: String?,
            deviceType: Constants.VideoDeviceType?,
            deviceState: Constants.VideoDeviceState?
        ) {}

        override fun onFailover(result: Constants.FailoverState?) {}

        override fun onConnected() {}

        override fun onDisconnected() {}

        override fun onReconnecting() {}

        override fun onReconnected() {}

        override fun onVideoProfileChange(
            uid: Long,
            profile: Constants.VideoProfileType?
        ) {
        }
    }

    // 获取 Pano token 后发起拨号。
    private fun fetchPanoToken(channel: String) {
        // The token is requested for the channel from the accepted CallAvailableEvent; dialing
        // goes ahead only when the request succeeds and returns data.
        MKMP.api().getPanoToken(channel, object : DataCallback<PanoTokenInfo> {

            override fun onResponse(
                isSuccess: Boolean,
                code: Int,
                msg: String,
                data: PanoTokenInfo?
            ) {
                if (isSuccess && data != null) {
                    dialCall(data)
                    Logger.e(TAG, "pano token获取成功")
                } else {
                    Logger.e(TAG, "pano token获取失败：$msg")
                    toastEvent.value = Event("拨打失败")
                }
            }
        })
    }

    // 初始化 RTC 引擎并加入频道。
    private fun setupRtc(tokenInfo: PanoTokenInfo) {
        // On the setup path, this runs only after callPhone has succeeded.
        val params = EngineConfig()
        params.appId = tokenInfo.panoAppId
        params.apiHost = "api.pano.video"
        params.context = MyApplication.getInstance()
        params.listener = RtcEventForwarder(rtcListener)
        params.aecType = Constants.AudioAecType.Default
        params.hwEnabled = false
        // If create throws, the exception is printed and rtcEngine stays null, so the null check
        // below shows the failure toast.
        try {
            rtcEngine = BaseRtcEngine.create(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (rtcEngine == null) {
            toastEvent.value = Event("拨打失败")
            return
        }
        // Registers this class for the statistics callbacks, which are all no-ops.
        rtcEngine!!.addEventCallback(this)
        rtcEngine!!.setMicrophoneEnabled(true)
        rtcEngine!!.setSpeakerphoneEnabled(false)
        joinChannel(tokenInfo)
    }

    // 加入 RTC 频道。
    private fun joinChannel(tokenInfo: PanoTokenInfo) {
        val joinParams = JoinParams()
        // Builds a name like "pkg_user1" from the package name and the saved username.
        joinParams.userName = AppUtils.getPackageName2() + "_" + AppUtils.getSavedUsername()
        joinParams.enabled = true
        joinParams.status = 1
        joinParams.muted = true
        // userId must be present and numeric, because !! and toLong() throw otherwise.
        rtcEngine?.joinChannelWithToken(tokenInfo.token, tokenInfo.channelId, tokenInfo.userId!!.toLong(), joinParams)
    }

    // 将频道 ID 与通话秒数提交给服务端。
    private fun leaveChannel() {
        // Nothing is reported unless a call event with a channel id was stored; the duration is
        // whatever elapsedSeconds reached.
        callEvent?.let { event ->
            event.channelId?.let { channel ->
                MKMP.api().reportCallDuration(channel, elapsedSeconds)
            }
        }
    }

    // 向服务端提交所拨号码。
    private fun queryTargetUser() {
        // phone must hold a value before onCreate runs, because the !! throws on null.
        MKMP.api().sendInvite(phone.value!!, object : SimpleCallback {

            override fun onResponse(isSuccess: Boolean, code: Int, msg: String) {
                // HTTP_PHONE_INVALID is checked before isSuccess, so it shows its own message even
                // if the call reported success.
                if (code == HTTP_PHONE_INVALID) {
                    toastEvent.value = Event("您拨打的号码未在我平台注册")
                } else if (!isSuccess) {
                    toastEvent.setValue(Event("拨打失败"))
                    Logger.e("CallViewModel", "拨打失败：$msg")
                }
            }
        })
    }

    // 拿到 token 后向服务端拨号，成功后初始化 RTC。
    private fun dialCall(tokenInfo: PanoTokenInfo?) {
        // Returns with a failure toast when no token info is given, before any dial request is
        // sent.
        tokenInfo ?: kotlin.run {
            toastEvent.value = Event("拨打失败")
            return
        }
        MKMP.api().callPhone(
            phone.value!!,
            isUseSpeaker,
            tokenInfo.channelId!!,
            object : SimpleCallback {

                override fun onResponse(isSuccess: Boolean, code: Int, msg: String) {
                    if (isSuccess) {
                        setupRtc(tokenInfo)
                    } else {
                        Logger.e(TAG, "拨号失败：$msg")
                        // Maps the server code to a message: 307 means the number is not
                        // registered, 324 means the balance is too low, and any other code gets
                        // the generic failure text.
                        when (code) {
                            HTTP_PHONE_INVALID -> toastEvent.value = Event("您拨打的号码未在我平台注册")
                            HTTP_BALANCE_NOT_ENOUGH -> toastEvent.value = Event("余额不足")
                            else -> toastEvent.value = Event("拨打失败")
                        }
                    }
                }
            })
    }

    fun enableAudio(enable: Boolean) {
        rtcEngine?.setMicrophoneEnabled(enable)
    }

    // 切换 handsFree 状态并同步到引擎。
    fun toggleHandsFree() {
        // Flips the stored value first, then passes the new value to the engine, if one exists.
        handsFree.value = !handsFree.value!!
        rtcEngine?.setSpeakerphoneEnabled(handsFree.value == true)
    }

    // 切换 muted 状态。
    fun toggleMuted() {
        muted.value = !muted.value!!
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The isRegistered guard stops a second onCreate from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        queryTargetUser()
    }

    /**
     * Runs in this order: leave the channel while the engine still exists, stop the timer so the
     * count is final, drop and destroy the engine, and only then report the final elapsedSeconds.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
        if (joined) {
            rtcEngine?.leave()
        }
        callTimer.stop()
        rtcEngine = null
        BaseRtcEngine.destroy()
        leaveChannel()
    }

    // --- 事件订阅 ---
    // 收到可通话事件后获取 token。
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushEvent(event: CallAvailableEvent) {
        // A null canCall counts as a refusal. A granted event replaces callEvent, and its
        // fromUserId is used by the leave, info and refuse handlers.
        if (event.canCall == true) {
            callEvent = event
            event.channelId?.let {
                fetchPanoToken(it)
            } ?: kotlin.run {
                toastEvent.value = Event("拨打失败")
            }
        } else {
            // A reason that matches none of the three strings shows nothing.
            when (event.reason) {
                STATUS_NOT_LOGGED_IN -> toastEvent.value = Event("对方未登录APP，无法接听")
                STATUS_BUSY -> toastEvent.value = Event("对方正在通话中")
                STATUS_BALANCE_NOT_ENOUGH -> toastEvent.value = Event("对方余额不足，无法接听")
            }
        }
    }

    // 收到拒接事件后提示对方忙。
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushEvent(event: RefuseAnswerEvent) {
        // A refusal shows the busy toast only when its non-empty sender matches the stored call
        // event; before any CallAvailableEvent arrives it is ignored.
        event.fromUserId?.let {
            if (it.isNotEmpty() && it == callEvent?.fromUserId) {
                toastEvent.value = Event("对方正忙")
            }
        }
    }

    /**
     * The statistics callbacks are required by EventCallback and intentionally do nothing.
     */
    override fun onVideoSendStats(stats: VideoSendStats?) {}

    override fun onAudioRecvStats(stats: AudioRecvStats?) {}

    override fun onScreenSendStats(stats: VideoSendStats?) {}

    override fun onVideoRecvStats(stats: VideoRecvStats?) {}

    override fun onAudioSendStats(stats: AudioSendStats?) {}

    override fun onSystemStats(stats: SystemStats?) {}

    override fun onVideoBweStats(stats: BweStats?) {}

    override fun onScreenRecvStats(stats: VideoRecvStats?) {}

    companion object {
        private const val TAG = "CallViewModel"

        /**
         * Compared with the code in the invite and dial callbacks.
         */
        private const val HTTP_PHONE_INVALID = 307
        private const val HTTP_BALANCE_NOT_ENOUGH = 324

        // 入线状态
        private const val STATUS_NOT_LOGGED_IN = "未登录"
        /**
         * Matched by string equality against CallAvailableEvent.reason in onPushEvent.
         */
        private const val STATUS_BUSY = "正在通话中"
        private const val STATUS_BALANCE_NOT_ENOUGH = "余额不足"
    }
}
