/*
 * Drives the answering side of a network voice call. requestToken fetches a token for dialEvent's
 * channel, builds the RTC engine from it and sets tokenReady; joinChannel then joins the channel
 * with that stored token. Engine events reach eventHandler through a forwarder: a good local
 * quality report starts the call timer, sets callConnected and starts audio capture, while any
 * remote quality report or the caller leaving emits finishEvent. Speaker, earpiece, duration and
 * toast state are exposed as LiveData for the screen. dialEvent must be set before requestToken,
 * and the token must have arrived before joinChannel, which otherwise only shows a failure toast.
 */
package cn.meltavik.netcall.ui.call

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.entity.DialEvent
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
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Event
import galbedex.lib.entity.PanoTokenInfo
import galbedex.lib.ui.BaseViewModel

class AnswerCallViewModel : BaseViewModel(), EventCallback {
    val earpieceMode = MutableLiveData<Boolean>().apply { value = false }
    val speakerOn = MutableLiveData<Boolean>().apply { value = false }
    val phone = MutableLiveData<String>()
    val finishEvent = MutableLiveData<Event<Unit>>()
    /**
     * Counts timer ticks since the call connected; onDestroy stops the timer first, so
     * notifyHangup reports the final count.
     */
    private var callSeconds = 0
    val duration = MutableLiveData<String>()
    /**
     * Each tick adds one to callSeconds and publishes StringUtils.toDuration of the new count,
     * e.g. the 65th tick formats 65; postValue lets ticks arrive on any thread.
     */
    private val callTimer: AbstractTimer = object : AbstractTimer(false) {
        override fun onTick() {
            callSeconds++
            duration.postValue(StringUtils.toDuration(callSeconds))
        }
    }

    // Pano RTC
    private var rtcEngine: BaseRtcEngine? = null
    /**
     * Set only by onLocalQuality (true when the result is OK) and cleared by onRemoteQuality;
     * onDestroy calls leave only while it is true.
     */
    private var connected: Boolean = false

    // 传入的参数
    lateinit var dialEvent: DialEvent

    // 接口获取的参数
    private var tokenInfo: PanoTokenInfo? = null
    /**
     * Becomes true only after a token was stored and initRtcEngine ran for it.
     */
    val tokenReady = MutableLiveData<Boolean>().apply { value = false }

    // 状态下发
    val toastEvent = MutableLiveData<Event<String>>()
    val callConnected = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Wrapped in RtcEventForwarder when the engine is built; only onLocalQuality, onUserLeave,
     * onRemoteQuality and onUserInfo change state, the rest are empty or only log.
     */
    private val eventHandler: RtcEventListener = object : RtcEventListener {
        override fun onAudioSubscribe(userId: Long, result: Constants.MediaSubscribeResult?) {

        }

        // The local quality report decides the outcome: OK starts the one-second timer from zero,
        // shows the call as connected and begins capture; any other value, including null, shows
        // the failure toast.
        override fun onLocalQuality(result: Constants.QResult?) {
            connected = result == Constants.QResult.OK
            if (connected) {
                callTimer.start(0, 1000L)
                callConnected.value = true
                rtcEngine?.startAudioCapture()
            } else {
                toastEvent.value = Event("通话建立失败")
            }
        }

        override fun onUserJoin(userId: Long) {

        }

        override fun onDisconnected() {

        }

        override fun onUserAudioStart(userId: Long) {

        }

        override fun onUserVideoStop(userId: Long) {

        }

        override fun onUserAudioStop(userId: Long) {

        }

        override fun onConnected() {

        }

        override fun onVideoDeviceState(
            deviceId: String?,
            deviceType: Constants.VideoDeviceType?,
            deviceState: Constants.VideoDeviceState?
        ) {

        }

        override fun onVideoSubscribe(userId: Long, result: Constants.MediaSubscribeResult?) {
            Logger.d("AnswerCallViewModel", "onUserAudioSubscribe：$userId，result：${result?.name}")
        }

        override fun onUserStreamReady(userId: Long) {

        }

        override fun onStreamLost(userId: Long) {

        }

        override fun onFailover(state: Constants.FailoverState?) {

        }

        override fun onReconnecting() {

        }

        override fun onReconnected() {

        }

        override fun onPublishStart(userId: Long) {

        }

        override fun onLocalStreamStart(userId: Long) {

        }

        override fun onPublishStop(userId: Long) {

        }

        override fun onLocalStreamStop(userId: Long) {

        }

        override fun onRemoteStreamStart(userId: Long) {

        }

        override fun onRemoteStreamStop(remain: Long) {

        }

        override fun onVideoSubscribeUpdate(userId: Long, result: Constants.MediaSubscribeResult?) {

        }

        override fun onVideoProfileChange(userId: Long, maxProfile: Constants.VideoProfileType?) {

        }

        override fun onUserLeave(userId: Long, reason: Constants.UserLeaveReason?) {
            Logger.d("AnswerCallViewModel", "onUserLeaveIndication：$userId")
            // The numeric id is compared as a decimal string with dialEvent.fromUserId, so only
            // the caller leaving ends the call; other users are ignored.
            if (userId.toString() == dialEvent.fromUserId) {
                callConnected.value = false
                finishEvent.value = Event(Unit)
            }
        }

        // Any remote quality report ends the call whatever its value, and clearing connected means
        // onDestroy will skip leave.
        override fun onRemoteQuality(result: Constants.QResult?) {
            connected = false
            callConnected.value = false
            finishEvent.value = Event(Unit)
        }

        override fun onAudioDeviceState(
            deviceId: String?,
            deviceType: Constants.AudioDeviceType?,
            deviceState: Constants.AudioDeviceState?
        ) {

        }

        override fun onUserRejoin(userId: Long) {
            Logger.d("AnswerCallViewModel", "onUserAudioUnmute：$userId")
        }

        override fun onUserVideoStart(userId: Long) {
            Logger.d("AnswerCallViewModel", "onUserAudioStart：$userId")
        }

        override fun onUserVideoMute(userId: Long) {
            Logger.d("AnswerCallViewModel", "onUserAudioMute：$userId")
        }

        override fun onUserInfo(userId: Long, userName: String?) {
            Logger.d("AnswerCallViewModel", "onUserJoinIndication：$userId")
            // When the caller's info arrives and earpiece mode is not on (false or null), the user
            // is prompted to answer with the earpiece.
            if (userId.toString() == dialEvent.fromUserId) {
                if (earpieceMode.value != true) {
                    ToastUtils.showShort("请使用听筒接听")
                }
            }
        }
    }

    /**
     * Builds the engine from the token's app id; a creation exception is only printed, leaving
     * rtcEngine null.
     */
    private fun initRtcEngine(panoTokenInfo: PanoTokenInfo) {
        val config = EngineConfig()
        config.appId = panoTokenInfo.panoAppId
        config.apiHost = "api.pano.video"
        config.context = MyApplication.getInstance()
        config.listener = RtcEventForwarder(eventHandler)
        config.aecType = Constants.AudioAecType.Default
        config.hwEnabled = false
        try {
            rtcEngine = BaseRtcEngine.create(config)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // apply returns the engine, so the elvis branch runs only when creation failed and
        // rtcEngine is null.
        rtcEngine?.apply {
            // Registers this view model for the statistics callbacks below, which are all ignored.
            addEventCallback(this@AnswerCallViewModel)
            setMicrophoneEnabled(true)
            // Starts with the speaker off, matching speakerOn's initial false.
            setSpeakerphoneEnabled(false)
        } ?: toastEvent.setValue(Event("通话建立失败"))
    }

    /**
     * Reports only when a token with a channel id was received; otherwise nothing is sent.
     */
    private fun notifyHangup() {
        tokenInfo?.channelId?.let {
            MKMP.api().reportCallDuration(it, callSeconds)
        }
    }

    /**
     * dialEvent must be initialised with a non-null channelId, or the !! throws before any request
     * is made.
     */
    fun requestToken() {
        MKMP.api().getPanoToken(
            dialEvent.channelId!!,
            object : DataCallback<PanoTokenInfo> {
                override fun onResponse(
                    isSuccess: Boolean,
                    code: Int,
                    msg: String,
                    data: PanoTokenInfo?
                ) {
                    if (isSuccess) {
                        if (data != null) {
                            tokenInfo = data
                            // The engine is built before tokenReady turns true, so observers
                            // reacting to tokenReady can call joinChannel right away.
                            initRtcEngine(data)
                            tokenReady.value = true
                            Logger.e("AnswerCallViewModel", "pano token获取成功")
                        } else {
                            toastEvent.value = Event("通话建立失败")
                        }
                    } else {
                        Logger.e("AnswerCallViewModel", "pano token获取失败：$msg")
                        toastEvent.value = Event("通话建立失败")
                    }
                }
            })
    }

    fun joinChannel() {
        if (tokenInfo == null) {
            toastEvent.value = Event("通话建立失败")
            return
        }
        val params = JoinParams()
        // The user name joins the package name and the saved username with an underscore.
        params.userName = "${AppUtils.getPackageName2()}_${AppUtils.getSavedUsername()}"
        params.enabled = true
        params.status = 1
        params.muted = true
        // Does nothing if engine creation failed; a null or non-numeric token userId throws at
        // toLong.
        rtcEngine?.joinChannelWithToken(
            tokenInfo!!.token, tokenInfo!!.channelId,
            tokenInfo!!.userId!!.toLong(),
            params
        )
    }

    fun enableAudio(enabled: Boolean) {
        rtcEngine?.setMicrophoneEnabled(enabled)
    }

    fun toggleSpeaker() {
        // Starts from false, so the first call turns the speaker on and passes true to the engine.
        speakerOn.value = !speakerOn.value!!
        rtcEngine?.setSpeakerphoneEnabled(speakerOn.value == true)
    }

    fun toggleEarpiece() {
        // Only flips the LiveData; the engine is not told, and onUserInfo reads it to decide on
        // the prompt.
        earpieceMode.value = !earpieceMode.value!!
    }

    /**
     * Leaves first while still connected, stops the timer so callSeconds stops changing, destroys
     * the engine, then reports the duration.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (connected) {
            rtcEngine?.leave()
        }
        callTimer.stop()
        rtcEngine = null
        BaseRtcEngine.destroy()
        notifyHangup()
    }

    override fun onVideoSendStats(stats: com.welvavia.rtc.api.v0.stats.VideoSendStats?) {

    }

    override fun onAudioRecvStats(stats: com.welvavia.rtc.api.v0.stats.AudioRecvStats?) {

    }

    override fun onScreenSendStats(stats: com.welvavia.rtc.api.v0.stats.VideoSendStats?) {

    }

    override fun onVideoRecvStats(stats: com.welvavia.rtc.api.v0.stats.VideoRecvStats?) {

    }

    override fun onAudioSendStats(stats: com.welvavia.rtc.api.v0.stats.AudioSendStats?) {

    }

    override fun onSystemStats(stats: com.welvavia.rtc.api.v0.stats.SystemStats?) {

    }

    override fun onVideoBweStats(stats: com.welvavia.rtc.api.v0.stats.BweStats?) {

    }

    override fun onScreenRecvStats(stats: com.welvavia.rtc.api.v0.stats.VideoRecvStats?) {

    }
}
