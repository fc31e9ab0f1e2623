/*
 * Decides whether the provider's update info describes a newer build of this app, keeps
 * per-version prompt and ignore choices through UpdateSettings, and downloads the APK into the
 * external cache under a name built from its MD5. The cache path apkF is set on first use by
 * initApkFile, which hasNew and apkExists call. download reaches it through apkExists, so no call
 * order is needed. A DownloadListener built here receives the worker's events and uses apkF and
 * installHelper to check the hash and install or delete the file.
 */
package galbedex.lib.helper

import androidx.activity.ComponentActivity
import androidx.annotation.Keep
import cn.wandersnail.http.download.DownloadInfo
import cn.wandersnail.http.download.DownloadWorker
import cn.wandersnail.http.HttpRequests
import com.github.commons.util.EncryptUtils
import com.github.commons.util.FileUtils
import java.io.File
import galbedex.lib.iter.UpdateInfoProvider
import galbedex.lib.ui.update.UpdateSettings
import galbedex.lib.app.AppUtils

@Keep
class AppUpdateHelper(
    private val activity: ComponentActivity,
    val provider: UpdateInfoProvider,
) {
    /**
     * Stays unset while the external cache dir or the update info is missing, which is why every
     * reader checks isInitialized first.
     */
    internal lateinit var apkF: File
    /**
     * The installer asks for the file only when it needs it, and gets null until the path has been
     * set.
     */
    internal val installHelper = com.github.commons.helper.ApkInstallHelper(activity) { if (::apkF.isInitialized) apkF else null }
    private var worker: DownloadWorker<DownloadInfo>? = null

    /**
     * Runs its body once only, so the path keeps the MD5 of the first update info seen for the
     * life of this helper.
     */
    private fun initApkFile() {
        if (!::apkF.isInitialized) {
            apkF = File(activity.externalCacheDir ?: return, "updateapks/${(provider.updateInfo ?: return).md5}.apk")
            if (apkF.parentFile == null || !apkF.parentFile!!.exists()) {
                apkF.parentFile?.mkdirs()
            }
        }
    }

    fun getPromptTime(): Long {
        // A missing update info gives 0, so canPrompt then only needs the current time to be
        // positive; a present info without a versionCode throws here.
        val versionCode = (provider.updateInfo ?: return 0L).versionCode!!
        return UpdateSettings.getPromptTime(versionCode)
    }

    fun isThisVersionIgnored(): Boolean {
        val versionCode = (provider.updateInfo ?: return false).versionCode!!
        return UpdateSettings.isIgnored(versionCode)
    }

    fun setIgnoreThisVersion() {
        val versionCode = (provider.updateInfo ?: return).versionCode!!
        UpdateSettings.setIgnored(versionCode)
    }

    fun setPromptNextTime(time: Long) {
        val versionCode = (provider.updateInfo ?: return).versionCode!!
        UpdateSettings.setPromptTime(versionCode, time)
    }

    fun hasNew(): Boolean {
        val newModel = provider.updateInfo
        initApkFile()
        // Example: installed versionCode 12 and an update with the same package and 13 give true;
        // a different package, missing info or 12 give false.
        return newModel?.packageName == activity.packageName && (newModel?.versionCode ?: 0) > AppUtils.versionCode
    }

    fun canPrompt(): Boolean {
        // A prompt needs both the stored time for this version to have passed and the version not
        // to be ignored.
        return System.currentTimeMillis() > getPromptTime() && !isThisVersionIgnored()
    }

    fun download(url: String?, callback: DownloadCallback) {
        val newModel = provider.updateInfo
        newModel ?: return
        // An already cached file whose MD5 matches skips the network entirely: progress jumps to
        // 100 and installation starts.
        if (apkExists()) {
            callback.onProgress(100)
            installHelper.install()
            return
        }
        if (!::apkF.isInitialized) return
        // Empties the whole updateapks directory, so APKs of older versions do not pile up in the
        // cache.
        apkF.parentFile?.let { FileUtils.emptyDir(it) }
        apkF.delete()
        // Fall back to the update info's URL when no URL is given
        val downloadUrl = if (url.isNullOrBlank()) newModel.downloadUrl!! else url
        // The worker is kept so that cancelDownload can stop it later.
        worker = HttpRequests.singleDownloadWorkerBuilder()
            .setFileInfo(downloadUrl, apkF.absolutePath)
            .setListener(DownloadListener(newModel, this, callback))
            .build()
    }

    fun apkExists(): Boolean {
        val newModel = provider.updateInfo ?: return false
        initApkFile()
        if (!::apkF.isInitialized) return false
        // A null md5 in the update info always counts as not present; the file is hashed again on
        // every call.
        return apkF.exists() && newModel.md5 != null && newModel.md5 == EncryptUtils.getFileMD5Code(
            apkF
        )
    }

    fun cancelDownload() {
        worker?.cancel()
    }

    interface DownloadCallback {
        fun onStart()
        fun onProgress(percent: Int)
        fun onFail(msg: String)
        fun onCancel()
    }
}
