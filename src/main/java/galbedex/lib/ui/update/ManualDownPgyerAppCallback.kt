package galbedex.lib.ui.update

/**
 * Callback for a manual download flow: either a URL is delivered or the user cancels.
 */
interface ManualDownPgyerAppCallback {
    /**
     * 下载地址
     *
     * @param url 下载地址
     */
    fun onDownloadUrl(url: String)

    fun onCancel()
}
