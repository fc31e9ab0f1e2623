/*
 * Incoming call screen: it parses a DialEvent from a JSON intent extra, shows the caller and asks
 * the view model for a token. The default ringtone loops until the user answers, the call connects
 * or the screen closes. Answering hides the answer button, centres hang-up and joins the channel.
 * Hanging up passes the caller and channel ids to MKMP.api().cancelCall and closes. Toast and
 * finish events from the view model also close the screen.
 */
package cn.meltavik.netcall.ui.call

import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.AnswerCallActivityBinding
import cn.meltavik.netcall.entity.DialEvent
import galbedex.lib.MKMP
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity

class AnswerCallActivity: BaseBindingActivity<AnswerCallViewModel, AnswerCallActivityBinding>() {

    override fun getViewModelClass(): Class<AnswerCallViewModel> =
        AnswerCallViewModel::class.java

    override val layoutId: Int
        get() = R.layout.answer_call_activity

    /**
     * Stays null when no default ringtone is set or MediaPlayer.create fails, so every use goes
     * through ?.
     */
    private var ringtonePlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        val jsonStr = intent.getStringExtra("dial_event_json_str")
        if (jsonStr == null) {
            finish()
            return
        }
        val dialEvent = MyApplication.gson.fromJson(jsonStr, DialEvent::class.java)
        viewModel.dialEvent = dialEvent
        // A null anonymous flag counts as not anonymous, so the username is shown; only true shows
        // the fixed placeholder.
        viewModel.phone.value = if (dialEvent.anonymous == true) "未知来电" else dialEvent.fromUsername
        viewModel.requestToken()
        val url = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
        url?.let {
            ringtonePlayer = MediaPlayer.create(this, it)
            ringtonePlayer?.isLooping = true
            ringtonePlayer?.start()
        }
        binding.ivAnswer.setOnClickListener {
            ringtonePlayer?.stop()
            binding.ivAnswer.visibility = View.GONE
            val layoutParams = binding.ivHangUp.layoutParams as ConstraintLayout.LayoutParams
            // -1 is ConstraintLayout.LayoutParams.UNSET and 0 is PARENT_ID, so hang-up is anchored
            // to the parent start instead of to the now hidden answer button.
            layoutParams.startToEnd = -1
            layoutParams.startToStart = 0
            binding.ivHangUp.layoutParams = layoutParams
            viewModel.joinChannel()
        }
        viewModel.earpieceMode.observe(this) {
            viewModel.enableAudio(it)
        }
        viewModel.toastEvent.observe(this, EventObserver {
            finish()
        })
        binding.ivHangUp.setOnClickListener {
            // Both ids must be present; a null id throws here before finish runs.
            MKMP.api().cancelCall(dialEvent.fromUserId!!, dialEvent.channelId!!)
            finish()
        }
        viewModel.callConnected.observe(this) {
            if (it) {
                if (ringtonePlayer?.isPlaying == true) {
                    ringtonePlayer?.stop()
                }
            }
        }
        viewModel.finishEvent.observe(this) {
            finish()
        }
    }

    // Back is ignored on the incoming call screen
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        if (ringtonePlayer?.isPlaying == true) {
            ringtonePlayer?.stop()
        }
        // Released even after a stop, and set to null so later ?. calls do nothing.
        ringtonePlayer?.release()
        ringtonePlayer = null
        super.onDestroy()
    }
}
