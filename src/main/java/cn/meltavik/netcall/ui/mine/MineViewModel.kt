/*
 * Supplies the profile page's nickname, charge state, remaining minutes and two selectable goods.
 * goods, loading, loadGoods and placeOrder come from PayViewModel. refresh re-reads the charge
 * flag, fetches the remaining duration and, when charging is enabled, clears and reloads the
 * goods; the fragment then calls selectDefaultGoods. Selection is stored in each Goods' checked
 * flag.
 */
package cn.meltavik.netcall.ui.mine

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import com.github.commons.util.UiUtils
import com.github.velnelin.PayViewModel
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.Goods
import org.greenrobot.eventbus.EventBus

class MineViewModel : PayViewModel() {

    val nickname = MutableLiveData<String>().apply { value = AppUtils.getSavedUsername() }

    val remainingMinutes = MutableLiveData<Int>().apply { value = 0 }
    val vipState = MutableLiveData<Boolean>().apply { value = AppUtils.isChargeEnabled }

    override fun onCreate(owner: LifecycleOwner) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }

    /** 第一项套餐 */
    val goodsOne = MutableLiveData<Goods>()
    /** 第二项套餐 */
    val goodsTwo = MutableLiveData<Goods>()

    /** 选中第一或第二项：选中者 checked=true，另一个取消，彼此互斥 */
    fun selectGoods(index: Int) {
        // Any index other than 0 or 1 unchecks both, and getSelectedGoodsId then falls back to the
        // first item.
        goodsOne.value?.checked = (index == 0)
        goodsTwo.value?.checked = (index == 1)
        // 重新赋值以通知观察者刷新选中态
        goodsOne.value = goodsOne.value
        goodsTwo.value = goodsTwo.value
    }

    /**
     * 当前选中商品的 id：第二项被选中则用它的 id，否则用第一项。
     */
    fun getSelectedGoodsId(): Int {
        // goodsOne must be non-null unless the second item is checked. For example, with ids 5 and
        // 7 and the second checked, the result is 7.
        return if (goodsTwo.value?.checked == true) goodsTwo.value!!.id!! else goodsOne.value!!.id!!
    }

    /**
     * 商品列表就绪后默认选中第一项，有第二项时一并设置。
     */
    fun selectDefaultGoods() {
        val list = goods.value ?: return
        if (list.isEmpty()) return
        // Only the first item is marked checked, and items past the second are ignored.
        goodsOne.value = list[0].apply { checked = true }
        if (list.size > 1) goodsTwo.value = list[1]
    }

    /**
     * 刷新收费状态与剩余时长，收费开启时重新加载商品。
     */
    fun refresh() {
        vipState.value = AppUtils.isChargeEnabled
        loadRemainingDuration()

        if (AppUtils.isChargeEnabled) {
            // 先清空旧商品再重新拉取
            goodsOne.value = null
            goodsTwo.value = null
            loadGoods()
        }
    }

    private fun loadRemainingDuration() {
        DurationStore.fetchRemainingDuration { duration ->
            remainingMinutes.value = duration?.minutes ?: 0
        }
    }

    fun onLogoutClick(v: View) {
        Navigator.openSettings(UiUtils.getActivityByContext(v.context))
    }
}
