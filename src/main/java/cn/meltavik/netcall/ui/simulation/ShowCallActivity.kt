/*
 * Imitates an incoming call using the name and phone that GenerateCallActivity saved, and loops
 * the device's default ringtone. The player field is shared by onCreate, the answer click and
 * onDestroy, which together start, stop and release it. The back key is ignored, so the hang-up
 * button, which calls finish(), is the screen's own exit.
 */
package cn.meltavik.netcall.ui.simulation

import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.entity.AnalogInfo
import com.tencent.mmkv.MMKV
import galbedex.lib.ui.BaseSimpleBindingActivity
import cn.meltavik.netcall.databinding.ShowCallActivityBinding

class ShowCallActivity : BaseSimpleBindingActivity<ShowCallActivityBinding>() {
/**
 * Stays null when no default ringtone URI exists or MediaPlayer.create fails, so every later use
 * goes through a safe call.
 */
private var player: MediaPlayer? = null
    override val layoutId: Int get() {
        return R.layout.show_call_activity
    }

    // 屏蔽返回键
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivHangUp.setOnClickListener { finish() }
        val kv = MMKV.defaultMMKV().decodeString(GenerateCallActivity.storageKey)
        if (!TextUtils.isEmpty(kv)) {
            val analogInfo: AnalogInfo = MyApplication.getGson().fromJson(kv, AnalogInfo::class.java)
            binding.tvName.text = analogInfo.name
            binding.tvPhone.text = analogInfo.phone
        }

        // Gets the user's default ringtone setting; it is null when none is set.
        val alert = RingtoneManager.getActualDefaultRingtoneUri(
            this,
            RingtoneManager.TYPE_RINGTONE
        )
        if (alert == null) {
            //  alert为null表明获取失败，不做处理
        } else {
            //  如果alert不为null，则可以使用该Uri
            val mediaPlayer = MediaPlayer.create(this,alert)
            // Kept so that the answer click and onDestroy can reach the same player later.
            player = mediaPlayer
            // 设置循环播放
            mediaPlayer?.isLooping = true
            // 开始播放
            mediaPlayer?.start()
        }

        // Answering stops the ringing, hides the answer button and moves the hang-up button so it
        // no longer depends on the hidden view.
        binding.ivAnswer.setOnClickListener {
            player?.stop()
            binding.ivAnswer.visibility = View.GONE
            val layoutParams = binding.ivHangUp.layoutParams as ConstraintLayout.LayoutParams
            // -1 is ConstraintLayout's unset value; it clears the link to the answer button before
            // the hang-up button is pinned to the parent's start.
            layoutParams.startToEnd = -1
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            binding.ivHangUp.layoutParams = layoutParams
        }
    }

    /**
     * Stopping only while playing avoids stopping an already stopped player; releasing and nulling
     * frees the media resources once the screen closes.
     */
    override fun onDestroy() {
        player?.let {
            if (it.isPlaying) {
                it.stop()
            }
        }
        player?.release()
        player = null
        super.onDestroy()

    }
}
