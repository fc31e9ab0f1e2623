/*
 * Turns download worker events into AppUpdateHelper.DownloadCallback calls. On start it reports to
 * the server and the caller, and it passes progress through. On completion it installs the APK
 * only when its MD5 equals the expected one. A failed check, an error or a cancel deletes the file
 * from the helper's path, so a later apkExists does not pick up a partial download.
 */
package galbedex.lib.helper

import cn.wandersnail.http.TaskInfo
import cn.wandersnail.http.download.DownloadInfo
import com.github.commons.util.EncryptUtils
import galbedex.lib.net.impl.ApiImpl
import galbedex.lib.entity.UpdateInfo

class DownloadListener internal constructor(
    private val updateInfo: UpdateInfo,
    private val helper: AppUpdateHelper,
    private val callback: AppUpdateHelper.DownloadCallback,
) : cn.wandersnail.http.download.DownloadListener<DownloadInfo> {

    override fun onProgress(task: DownloadInfo, process: Int) {
        // Downloads whose length is unknown report no progress to the caller.
        if (task.contentLength > 0) {
            callback.onProgress(process)
        }
    }

    override fun onStateChange(task: DownloadInfo, e: Throwable?) {
        when (task.state) {
            TaskInfo.State.START -> {
                ApiImpl.instance.notifyAppNerVersionDownload(updateInfo, null)
                callback.onStart()
            }
            TaskInfo.State.COMPLETED -> {
                // A null expected md5 is treated as a failed check, and the file is discarded.
                if (updateInfo.md5 != null && updateInfo.md5 == EncryptUtils.getFileMD5Code(helper.apkF)) {
                    helper.installHelper.install()
                } else {
                    helper.apkF.delete()
                    callback.onFail("文件完整性校验失败")
                }
            }
            TaskInfo.State.ERROR -> {
                helper.apkF.delete()
                // The message falls back to the exception class name, then to a fixed text when
                // there is no exception.
                callback.onFail(e?.message ?: e?.javaClass?.name ?: "下载失败")
            }
            TaskInfo.State.CANCEL -> {
                helper.apkF.delete()
                callback.onCancel()
            }
            else -> {

            }
        }
    }
}
