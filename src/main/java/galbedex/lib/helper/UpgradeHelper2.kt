package galbedex.lib.helper

import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import cn.wandersnail.http.TaskInfo
import cn.wandersnail.http.download.g_2
import cn.wandersnail.http.download.h_2
import cn.wandersnail.http.download.k_2
import cn.wandersnail.http.f_2

import com.github.commons.helper.e_2
import com.github.commons.util.i_2

import java.io.File

import galbedex.lib.entity.UpgradeInfo
import galbedex.lib.utils.AppUtils

@Keep
class UpgradeHelper2(private val activity: ComponentActivity, val upgradeInfo: UpgradeInfo) {
    /**
     * Set only when an external cache directory exists; download() returns before touching it
     * otherwise.
     */
    private lateinit var apkFile: File
    private var worker: k_2<g_2>? = null
    private var installHelper: e_2? = null

    init {
        // 没有外部缓存目录时不初始化安装助手，download直接返回
        activity.externalCacheDir?.absolutePath?.let {
            // Named after the expected MD5, so a file already at this path may be a finished
            // earlier download; a null apkMd5 gives "null.apk".
            apkFile = File(it, "${upgradeInfo.apkMd5}.apk")
            installHelper = e_2(activity, apkFile)
        }
    }

    fun cancelDownload() {
        worker?.i()
    }

    fun download(callback: DownloadCallback) {
        // No install helper means no cache directory, so nothing is downloaded and the callback is
        // never called.
        val helper = installHelper ?: return
        // Reuses an existing file only if it matches a non-null apkMd5, skipping the download.
        if (apkFile.exists() && upgradeInfo.apkMd5 != null && upgradeInfo.apkMd5 == i_2.g(
                apkFile
            )
        ) {
            callback.onProgress(100)
            helper.d()
            return
        }
        // Removes any stale or mismatched file before a fresh download.
        apkFile.delete()
        // Throws if apkUrl is null.
        worker = f_2.m()
            .c(
                upgradeInfo.apkUrl!!,
                apkFile.absolutePath
            ).e(object : h_2<g_2> {
                override fun c(task: g_2, progress: Int) {
                    // Progress is passed on only while task.d() is positive.
                    if (task.d() > 0L) {
                        callback.onProgress(progress)
                    }
                }

                override fun a(task: g_2, e: Throwable?) {
                    // Checked again after download; a mismatch deletes the file so the next call
                    // starts over.
                    if (task.c == TaskInfo.State.COMPLETED) {
                        if (upgradeInfo.apkMd5 != null && upgradeInfo.apkMd5 == i_2.g(apkFile)) {
                            helper.d()
                        } else {
                            apkFile.delete()
                            callback.onFail("文件完整性校验失败")
                        }
                    } else if (task.c == TaskInfo.State.ERROR || task.c == TaskInfo.State.CANCEL) {
                        apkFile.delete()
                        // Falls back from the message to the exception class name, then to a fixed
                        // text.
                        callback.onFail(e?.message ?: e?.javaClass?.name ?: "下载失败")
                    }
                }
            }).a()
    }

    /**
     * A null versionCode counts as 0, so it is never newer than a positive current version.
     */
    fun hasNew(): Boolean {
        //检查包名
        return upgradeInfo.packageName == activity.packageName && (upgradeInfo.versionCode
            ?: 0) > AppUtils.getVersionCode()
    }

    interface DownloadCallback {
        fun onFail(error: String)
        fun onProgress(progress: Int)
    }
}
