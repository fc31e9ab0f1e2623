/*
 * Turns the recommend-app config into LiveData that a screen observes. loadRecommendApps fetches
 * the config from AppUtils.getAppInfo() and hands it to applyConfig. applyConfig filters the apps
 * and publishes either one app or a list, along with the ratio, loop duration and flags. Each dead
 * end (no config, display not true, no usable app) fires closeEvent instead. One-shot values are
 * wrapped in Event, while clickable and closeable are plain fields read through getters.
 */
package galbedex.lib.ui.recommendapp

import androidx.lifecycle.MutableLiveData
import galbedex.lib.entity.Event
import galbedex.lib.entity.RecommendApp
import galbedex.lib.entity.RecommendAppConfig
import galbedex.lib.ui.BaseViewModel
import galbedex.lib.utils.AppUtils

class RecommendAppViewModel : BaseViewModel() {
    /**
     * Exposed through getVisible; starts false and becomes true only once applyConfig gets past
     * every close check.
     */
    private val singleApp = MutableLiveData<Boolean>()
    /**
     * Exposed through getSingle; it mirrors data.single, so it can also be set to null.
     */
    private val single = MutableLiveData<Boolean>()

    init {
        singleApp.value = false
        single.value = false
    }

    private val appList = MutableLiveData<Event<List<RecommendApp>>>()
    private val singleAppData = MutableLiveData<RecommendApp>()
    private val dimensionRatio = MutableLiveData<Event<String>>()
    private val loopDuration = MutableLiveData<Event<Int>>()
    private var clickable: Boolean = true
    private var closeable: Boolean = false
    private val closeEvent = MutableLiveData<Event<Unit>>()

    fun getSingleApp(): MutableLiveData<RecommendApp> {
        return singleAppData
    }

    fun getAppList(): MutableLiveData<Event<List<RecommendApp>>> {
        return appList
    }

    fun isClickable(): Boolean {
        return clickable
    }

    fun isCloseable(): Boolean {
        return closeable
    }

    fun getDimensionRatio(): MutableLiveData<Event<String>> {
        return dimensionRatio
    }

    fun getLoopDuration(): MutableLiveData<Event<Int>> {
        return loopDuration
    }

    fun getCloseEvent(): MutableLiveData<Event<Unit>> {
        return closeEvent
    }

    fun getVisible(): MutableLiveData<Boolean> {
        return singleApp
    }

    fun getSingle(): MutableLiveData<Boolean> {
        return single
    }

    /**
     * 读取推荐应用配置并应用
     */
    fun loadRecommendApps() {
        // LiveData is written with setValue, so this and applyConfig must run on the main thread;
        // a null app info or a missing config closes the screen.
        val config = AppUtils.getAppInfo()?.recommendAppConfig
        if (null == config) {
            closeEvent.value = Event(Unit)
        }else{
            applyConfig(config)
        }
    }

    /**
     * 应用推荐应用配置
     *
     * @param data 配置数据
     */
    fun applyConfig(data: RecommendAppConfig) {
        // A null display counts as not shown, so the screen is closed.
        val isDisplay = data.display == true
        if (!isDisplay) {
            closeEvent.value = Event(Unit)
            return
        }
        val appList = mutableListOf<RecommendApp>()
        // An app is kept only if it has an imageUrl and at least one of packageName or detailUrl;
        // an image plus a detailUrl with no packageName is kept, an image alone is dropped.
        data.apps?.forEach {
            //没有图片的跳过
            if (it.imageUrl.isNullOrEmpty()) {
                return@forEach
            }
            if (it.packageName.isNullOrEmpty() && it.detailUrl.isNullOrEmpty()) {
                return@forEach
            }
            appList.add(it)
        }
        if (appList.isEmpty()) {
            closeEvent.value = Event(Unit)
            return
        }
        // Set before the LiveData posts below, so observers dispatched by those setValue calls
        // already read the new values through isClickable and isCloseable.
        clickable = data.clickable ?: true
        closeable = data.closeable ?: false

        singleApp.value = true
        single.value = data.single
        // A missing loopDuration defaults to 5000.
        loopDuration.value = Event(data.loopDuration ?: 5000)

        // The whole string must match, so "16:9" is used while "16/9", "1.5:1" or null fall back
        // to "2:1".
        val regex = Regex("\\d+:\\d+")
        val ratio = data.dimensionRatio
        if (ratio != null && regex.matches(ratio)) {
            dimensionRatio.value = Event(ratio)
        }else{
            dimensionRatio.value = Event("2:1")
        }
        // Single mode posts only the first kept app; the list is non-empty here, so index 0
        // exists. Otherwise the local list, which shadows the field, goes to this.appList.
        if (data.single == true) {
            singleAppData.value = appList[0]
        } else {
            this.appList.value = Event(appList)
        }
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    fun setCloseable(closeable: Boolean) {
        this.closeable = closeable
    }
}
