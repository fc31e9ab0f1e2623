/*
 * Downloads an upgrade APK into the activity's external cache, checks its MD5 against upgradeInfo
 * and hands it to ApkInstallHelper. If there is no external cache, the helper stays unset and
 * download does nothing. A cached file with a matching MD5 is installed at once. Otherwise a
 * DownloadWorker is built and kept so cancelDownload can stop it. Only failures reach
 * DownloadCallback.
 */
package galbedex.lib.helper

import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import cn.wandersnail.http.TaskInfo
import cn.wandersnail.http.download.DownloadInfo
import cn.wandersnail.http.download.DownloadListener
import cn.wandersnail.http.download.DownloadWorker
import cn.wandersnail.http.HttpRequests

import com.github.commons.helper.ApkInstallHelper
import com.github.commons.util.EncryptUtils

import java.io.File

import galbedex.lib.entity.UpgradeInfo
import galbedex.lib.app.AppUtils

@Keep
class UpgradeHelper2(private val activity: ComponentActivity, val upgradeInfo: UpgradeInfo) {
    /**
     * Set only in init, together with installHelper; download reads it only after checking
     * installHelper.
     */
    private lateinit var apkFile: File
    private var worker: DownloadWorker<DownloadInfo>? = null
    private var installHelper: ApkInstallHelper? = null

    init {
        // 没有外部缓存目录时不初始化安装助手，download直接返回
        activity.externalCacheDir?.absolutePath?.let {
            // The file name comes from the expected MD5, so a null apkMd5 gives the name null.apk.
            apkFile = File(it, "${upgradeInfo.apkMd5}.apk")
            installHelper = ApkInstallHelper(activity, apkFile)
        }
    }

    fun cancelDownload() {
        worker?.cancel()
    }

    fun download(callback: DownloadCallback) {
        val helper = installHelper ?: return
        if (apkFile.exists() && upgradeInfo.apkMd5 != null && upgradeInfo.apkMd5 == EncryptUtils.getFileMD5Code(
                apkFile
            )
        ) {
            callback.onProgress(100)
            helper.install()
            return
        }
        // Removes a stale or mismatched file before downloading to the same path.
        apkFile.delete()
        worker = HttpRequests.singleDownloadWorkerBuilder()
            .setFileInfo(
                upgradeInfo.apkUrl!!,
                apkFile.absolutePath
            ).setListener(object : DownloadListener<DownloadInfo> {
                override fun onProgress(task: DownloadInfo, progress: Int) {
                    // Progress is forwarded only when the download reports a content length above
                    // zero.
                    if (task.contentLength > 0L) {
                        callback.onProgress(progress)
                    }
                }

                override fun onStateChange(task: DownloadInfo, e: Throwable?) {
                    if (task.state == TaskInfo.State.COMPLETED) {
                        // A null apkMd5 always fails this check, so the file is deleted and onFail
                        // is called.
                        if (upgradeInfo.apkMd5 != null && upgradeInfo.apkMd5 == EncryptUtils.getFileMD5Code(apkFile)) {
                            helper.install()
                        } else {
                            apkFile.delete()
                            callback.onFail("文件完整性校验失败")
                        }
                    } else if (task.state == TaskInfo.State.ERROR || task.state == TaskInfo.State.CANCEL) {
                        apkFile.delete()
                        // Uses the exception message, then the exception class name, then a fixed
                        // text when there is no exception.
                        callback.onFail(e?.message ?: e?.javaClass?.name ?: "下载失败")
                    }
                }
            }).build()
    }

    /**
     * A null versionCode counts as 0, so it never reports an update. For example, remote 12
     * against installed 11 gives true when the package names match.
     */
    fun hasNew(): Boolean {
        //检查包名
        return upgradeInfo.packageName == activity.packageName && (upgradeInfo.versionCode
            ?: 0) > AppUtils.versionCode
    }

    interface DownloadCallback {
        fun onFail(error: String)
        fun onProgress(progress: Int)
    }
}
