/*
 * Wraps one Android TextToSpeech engine behind a lazily created singleton. speak does nothing
 * until init has been called. The engine reports readiness through onInit, which sets the language
 * to simplified Chinese and logs a warning if that language is unavailable. shutdown stops and
 * releases the engine and clears the reference, so speak does nothing again until init runs once
 * more.
 */
package cn.meltavik.netcall.util

import android.content.Context
import android.speech.tts.TextToSpeech
import com.github.commons.util.Logger
import com.github.commons.util.StringUtils
import java.util.Locale

class TextSpeech private constructor() {
    private var textToSpeech: TextToSpeech? = null
    
    /**初始化语音引擎  */
    fun init(context: Context) {
        textToSpeech = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
            onInit(status)
        })
    }
    
    /**语音引擎初始化回调  */
     private fun onInit(status: Int) {
        // A failed status leaves the engine set but unconfigured.
        if (textToSpeech != null && TextToSpeech.SUCCESS == status) {
            val result = textToSpeech!!.setLanguage(Locale.SIMPLIFIED_CHINESE)
            Logger.d(
                "TextSpeech",
                "initSpeech  getDefaultEngine = " + textToSpeech!!.defaultEngine
                        + "，result = " + result
            )
            if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED
            ) {
                Logger.w("TextSpeech", "语音不可用,不支持语音播报功能")
            }
        }
    }
    
    /**销毁引擎  */
    fun shutdown() {
        if (textToSpeech != null) {
            textToSpeech!!.stop()
            textToSpeech!!.shutdown()
        }
        textToSpeech = null
    }
    
    /**语音播报  */
    fun speak(msg: String) {
        // Empty messages are ignored, and so are calls when no engine exists. QUEUE_FLUSH drops
        // any utterance still playing, and each call gets a random utterance id.
        if (textToSpeech != null && msg.isNotEmpty()) {
            textToSpeech!!.speak(
                msg,
                TextToSpeech.QUEUE_FLUSH,
                null,
                StringUtils.randomId()
            )
        }
    }
    
    companion object {
        private var instance: TextSpeech? = null
        
        fun getInstance(): TextSpeech {
            if (instance == null) {
                synchronized(TextSpeech::class) {
                    if (instance == null) {
                        instance = TextSpeech()
                    }
                }
            }
            return instance!!
        }
    }
}
