package galbedex.lib.helper

import cn.wandersnail.http.TaskInfo
import cn.wandersnail.http.download.g_2
import cn.wandersnail.http.download.h_2
import galbedex.lib.MKMP
import galbedex.lib.entity.UpdateInfo

class DownloadListener internal constructor(
    private val updateInfo: UpdateInfo,
    private val helper: AppUpdateHelper,
    private val callback: AppUpdateHelper.DownloadCallback,
) : h_2<g_2> {

    /**
     * Progress is forwarded only once the task reports a positive value from d(), so early
     * callbacks are dropped.
     */
    override fun c(task: g_2, process: Int) {
        if (task.d() > 0) {
            callback.onProgress(process)
        }
    }

    override fun a(task: g_2, e: Throwable?) {
        when (task.c) {
            TaskInfo.State.START -> {
                // The server is told about the download on start, with no callback for its result.
                MKMP.getInstance().api().notifyAppNerVersionDownload(updateInfo, null)
                callback.onStart()
            }
            TaskInfo.State.COMPLETED -> {
                // The downloaded file is installed only when its md5 equals the expected one;
                // otherwise it is deleted so apkExists cannot pick it up later.
                if (updateInfo.md5 != null && updateInfo.md5 == com.github.commons.util.h_2.g(helper.apkF)) {
                    helper.installHelper.c()
                } else {
                    helper.apkF.delete()
                    callback.onFail("文件完整性校验失败")
                }
            }
            TaskInfo.State.ERROR -> {
                helper.apkF.delete()
                // The message falls back from the error text to its class name, then to a fixed
                // default when there is no error at all.
                callback.onFail(e?.message ?: e?.javaClass?.name ?: "下载失败")
            }
            TaskInfo.State.CANCEL -> {
                // A cancelled partial file is removed, so the next download starts from nothing.
                helper.apkF.delete()
                callback.onCancel()
            }
            else -> {

            }
        }
    }
}
