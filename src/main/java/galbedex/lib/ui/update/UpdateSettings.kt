package galbedex.lib.ui.update

import com.tencent.mmkv.MMKV

/**
 * What the user chose for an update, per version code: not before a time, or never.
 */
object UpdateSettings {
    /**
     * The version code is appended, e.g. UpdateSettings_ignored_42, so each version keeps its own
     * choice.
     */
    private const val KEY_PROMPT_TIME = "UpdateSettings_prompt_time_"
    private const val KEY_IGNORED = "UpdateSettings_ignored_"

    /**
     * 0 when never set, MMKV's default for a missing long.
     */
    fun getPromptTime(versionCode: Int): Long = MMKV.defaultMMKV().decodeLong(KEY_PROMPT_TIME + versionCode)

    fun setPromptTime(versionCode: Int, time: Long) {
        MMKV.defaultMMKV().encode(KEY_PROMPT_TIME + versionCode, time)
    }

    /**
     * False when never set; there is no way here to un-ignore a version.
     */
    fun isIgnored(versionCode: Int): Boolean = MMKV.defaultMMKV().decodeBool(KEY_IGNORED + versionCode)

    fun setIgnored(versionCode: Int) {
        MMKV.defaultMMKV().encode(KEY_IGNORED + versionCode, true)
    }
}
