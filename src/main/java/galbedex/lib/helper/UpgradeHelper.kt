/*
 * Decides whether an UpgradeInfo describes a newer build of this app, then downloads its APK and
 * installs it after checking it. The APK is stored in the external cache under a name taken from
 * the expected MD5. A cached copy whose MD5 matches is installed without downloading. Any other
 * file is deleted and downloaded again, and the MD5 is checked again on completion. Progress and
 * errors go to the UpgradeCallback passed to download.
 */
package galbedex.lib.helper

import android.app.Activity
import androidx.annotation.Keep
import com.github.commons.helper.ApkInstallHelper
import com.github.commons.util.EncryptUtils
import com.github.http.EasyHttp
import com.github.http.TaskInfo
import com.github.http.download.DownloadInfo
import com.github.http.download.DownloadListener
import com.github.http.download.DownloadWorker
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.UpgradeInfo
import java.io.File

/**
 * 应用自身升级
 */
@Keep
class UpgradeHelper(private val activity: Activity, private val upgradeInfo: UpgradeInfo) {
    private val installHelper = ApkInstallHelper(activity)
    /**
     * Set only when a fresh download starts; it stays null when a cached file is reused, so
     * cancelDownload is then a no-op.
     */
    private var worker: DownloadWorker<DownloadInfo>? = null

    /**
     * 更新回调
     */
    interface UpgradeCallback {
        fun onError(msg: String)
        fun onProgress(progress: Int)
    }

    /**
     * 是否有新版本
     */
    fun hasNew(): Boolean {
        // A missing versionCode counts as 0. An info block for another package is never treated as
        // new.
        return upgradeInfo.packageName == activity.packageName && (upgradeInfo.versionCode ?: 0) > AppUtils.versionCode
    }

    /**
     * 取消下载
     */
    fun cancelDownload() {
        worker?.cancel()
    }

    /**
     * 下载
     */
    fun download(callback: UpgradeCallback) {
        // Without an external cache directory, download returns silently and the callback is never
        // called.
        val cacheDir = activity.externalCacheDir?.absolutePath ?: return
        // A null apkMd5 is rendered as "null" in the template, giving the file name "null.apk".
        val apkFile = File(cacheDir, "${upgradeInfo.apkMd5}.apk")
        // A cached file is reused only when apkMd5 is present and equals the file's MD5. The
        // caller then sees progress 100 and an install, with no network traffic.
        if (apkFile.exists() && upgradeInfo.apkMd5 != null && upgradeInfo.apkMd5 == EncryptUtils.getFileMD5Code(apkFile)) {
            callback.onProgress(100)
            installHelper.install(apkFile)
        } else {
            // Removes a stale or mismatched file so the download writes to a clean path.
            apkFile.delete()
            worker = EasyHttp.singleDownloadWorkerBuilder()
                .setFileInfo(upgradeInfo.apkUrl!!, apkFile.absolutePath)
                .setListener(object : DownloadListener<DownloadInfo> {
                    override fun onStateChange(downloadInfo: DownloadInfo, throwable: Throwable?) {
                        when (downloadInfo.state) {
                            TaskInfo.State.COMPLETED -> {
                                // A null apkMd5 fails this check too, so a download without an
                                // expected hash is deleted and reported as an integrity failure.
                                if (upgradeInfo.apkMd5 != null && upgradeInfo.apkMd5 == EncryptUtils.getFileMD5Code(apkFile)){
                                    installHelper.install(apkFile)
                                } else {
                                    apkFile.delete()
                                    callback.onError("文件完整性校验失败")
                                }
                            }

                            // Cancelling through cancelDownload also ends here, so it deletes the
                            // partial file and reports an error. The message is the throwable's
                            // message, else its class name, else the fixed download-failed text.
                            TaskInfo.State.ERROR, TaskInfo.State.CANCEL -> {
                                apkFile.delete()
                                callback.onError(throwable?.let { it.message ?: throwable.javaClass.name } ?: "下载失败")
                            }
                            else -> {
                            }
                        }
                    }

                    override fun onProgress(downloadInfo: DownloadInfo) {
                        // The guard avoids dividing by zero when the size is unknown. Multiplying
                        // first keeps integer precision: 5,242,880 of 10,485,760 bytes gives
                        // 524,288,000 / 10,485,760 = 50.
                        if (downloadInfo.contentLength > 0) {
                            callback.onProgress((downloadInfo.completionLength * 100 / downloadInfo.contentLength).toInt())
                        }
                    }
                }).build()
        }

    }

    /**
     * 在Activity的onActivityResult中调用，转发requestCode
     */
    fun onActivityResult(requestCode: Int) {
        installHelper.onActivityResult(requestCode)
    }
}
