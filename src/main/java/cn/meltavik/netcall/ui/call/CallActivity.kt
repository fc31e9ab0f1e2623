/*
 * Shows the outgoing call screen bound to CallViewModel, playing a looping dial tone and taking
 * the phone number and speaker flag from the intent. The view model's muted state is mirrored onto
 * the microphone. When connected becomes true or a toast event arrives, the tone stops and the
 * two-minute no-answer task is removed. A toast opens a non-cancelable dialog whose button closes
 * the screen, and finishEvent or the hang-up button close it directly; onDestroy releases the
 * player.
 */
package cn.meltavik.netcall.ui.call

import android.media.MediaPlayer
import android.os.Bundle
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.CallActivityBinding
import cn.meltavik.netcall.ui.dialog.TwoButtonDialog
import galbedex.lib.entity.Event
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity

class CallActivity : BaseBindingActivity<CallViewModel, CallActivityBinding>() {
    /**
     * Goes through toastEvent rather than finishing, so the dialog path also stops the tone before
     * closing.
     */
    private val timeoutTask = Runnable { viewModel.toastEvent.value = Event("您拨打的电话无人接听") }
    private var ringtonePlayer: MediaPlayer? = null
    override fun getViewModelClass(): Class<CallViewModel> {
        return CallViewModel::class.java
    }

    override val layoutId: Int
        get() = R.layout.call_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        // Muted turns the microphone off.
        viewModel.muted.observe(this, { muted ->
            viewModel.enableAudio(!muted)
        })
        ringtonePlayer = MediaPlayer.create(this, R.raw.dial).apply {
            isLooping = true
            start()
        }
        binding.ivHangUp.setOnClickListener { finish() }
        viewModel.phone.value = intent.getStringExtra("phone_num")
        // Taken from the "anonymity" extra as it stands, false when absent.
        viewModel.isUseSpeaker = intent.getBooleanExtra("anonymity", false)
        viewModel.toastEvent.observe(this, EventObserver {
            ringtonePlayer?.apply {
                if (isPlaying) {
                    stop()
                }
            }
            // Removing the pending timeout stops a second dialog from appearing over this one.
            binding.tvPhone.removeCallbacks(timeoutTask)
            TwoButtonDialog(this@CallActivity)
                .setContent(it)
                .setPositiveButton("确定"){
                    finish()
                }
                .setCancelable(false)
                .show()
        })
        viewModel.finishEvent.observe(this, EventObserver { finish() })
        // The timeout removed here is posted on tvPhone at the end of onCreate with 2 * 60 * 1000
        // = 120000 ms.
        viewModel.connected.observe(this, {
            if (it) {
                ringtonePlayer?.apply {
                    if (isPlaying) {
                        stop()
                    }
                }
                binding.tvPhone.removeCallbacks(timeoutTask)
            }
        })

        // 两分钟没人接听就不呼了
        binding.tvPhone.postDelayed(timeoutTask, 2 * 60 * 1000L)
    }

    /**
     * Left empty so Back does nothing; the screen closes only by hang-up, dialog or finishEvent.
     */
    override fun onBackPressed() {

    }

    /**
     * Stops playback if still running, then releases and clears the player so it is not used
     * again.
     */
    override fun onDestroy() {
        ringtonePlayer?.apply {
            if (this.isPlaying) {
                this.stop()
            }
        }
        ringtonePlayer?.release()
        ringtonePlayer = null
        super.onDestroy()
    }
}
