package galbedex.lib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri

/**
 * 应用市场工具类
 *
 */
object MarketUtil {
    /**
     * 小米应用商店
     */
    const val XIAOMI_PACKAGE: String = "com.xiaomi.market"

    /**
     * PP助手
     */
    const val PP_ASSISTANT_PACKAGE: String = "com.pp.assistant"

    /**
     * 百度手机助手
     */
    const val BAIDU_PACKAGE: String = "com.baidu.appsearch"

    /**
     * 360手机助手
     */
    const val QIHU360_PACKAGE: String = "com.qihoo.appstore"

    /**
     * 应用宝（包名为QQ下载器）
     */
    const val TENCENT_PACKAGE: String = "com.tencent.android.qqdownloader"

    /**
     * OPPO应用商店
     */
    const val OPPO_PACKAGE: String = "com.oppo.market"

    /**
     * 华为应用市场
     */
    const val HUAWEI_PACKAGE: String = "com.huawei.appmarket"

    /**
     * 荣耀应用市场
     */
    const val HONOR_PACKAGE: String = "com.hihonor.appmarket"

    /**
     * vivo应用商店
     */
    const val VIVO_PACKAGE: String = "com.bbk.appstore"

    /**
     * 豌豆荚
     */
    const val WANDOUJIA_PACKAGE: String = "com.wandoujia.phoenix2"

    /**
     * 联想乐商店
     */
    const val LENOVO_PACKAGE: String = "com.lenovo.leos.appstore"

    /**
     * 三星应用商店
     */
    const val SAMSUNG_PACKAGE: String = "com.sec.android.app.samsungapps"

    /**
     * 一加应用商店
     */
    const val ONE_PLUS_PACKAGE: String = "com.oneplus.market"

    /**
     * RealMe应用商店
     */
    const val REAL_ME_PACKAGE: String = "com.heytap.market"

    fun navigateToAppMarket(activity: Activity, customMarketPackageName: String? = null) {
        try {
            val intent: Intent
            val marketPackageName: String? = getMarketPackageName(activity)
            val packageName = activity.packageName

            if (HUAWEI_PACKAGE == marketPackageName) {
                intent = Intent("com.huawei.appmarket.intent.action.AppDetail")
                intent.setPackage("com.huawei.appmarket")
                intent.putExtra("APP_PACKAGENAME", packageName)
            } else {
                intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse("market://details?id=$packageName"))
            }
            activity.startActivity(intent)
        } catch (ignore: Throwable) {
            // Reached when no activity handles the intent or anything else throws:
            // customMarketPackageName is parsed as a URI and viewed instead. An empty or null
            // value means nothing opens, and a second failure is ignored.
            try {
                if (!customMarketPackageName.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(customMarketPackageName))
                    activity.startActivity(intent)
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    //渠道与品牌匹配时使用brandAppMarket，否则使用nativeAppMarket
    fun navigateToAppMarket(context: Context, packageName: String?, brandAppMarket: String?, nativeAppMarket: String?) {
        // Throwing here is how control reaches the fallback: an empty packageName, or any case
        // other than HUAWEI_PACKAGE together with channel "huawei", goes to the URI path in the
        // catch block.
        try {
            if (packageName.isNullOrEmpty()) {
                throw Throwable("包名为空")
            }
            if (HUAWEI_PACKAGE == getMarketPackageName(context) && AppUtils.getChannel() == "huawei") {
                val intent = Intent("com.huawei.appmarket.intent.action.AppDetail")
                intent.setPackage("com.huawei.appmarket")
                intent.putExtra("APP_PACKAGENAME", packageName)
                context.startActivity(intent)
            } else {
                throw Throwable("使用详情页方式")
            }
        }catch (ignore: Throwable) {
            try {
                // Without brandAppMarket the generic details URI is used. With it, brandAppMarket
                // is chosen only when isBrandChannelMatched holds, otherwise nativeAppMarket is
                // passed to Uri.parse as given. For example, channel "vivo" on a device where
                // RomUtil.isVivo() is true opens brandAppMarket.
                var url: String? = if (brandAppMarket.isNullOrEmpty()) {
                    "market://details?id=$packageName"
                }else{
                    if (isBrandChannelMatched(context)) {//是对应渠道
                        brandAppMarket
                    }else {
                        nativeAppMarket
                    }
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(url))
                context.startActivity(intent)
            } catch (ignore: Throwable) {
                //没有应用商店完全不需要处理
            }
        }
    }

    /**
     * 获取应用商店包名
     *
     * @param context 上下文
     * @return 应用商店包名 返回null表示没有应用商店
     */
    fun getMarketPackageName(context: Context): String? {
        // Checks run top to bottom and the first hit wins, so order decides overlapping cases. A
        // device that is both RealMe UI and OPPO gets REAL_ME_PACKAGE, and an Honor device running
        // HarmonyOS skips HONOR_PACKAGE and falls through to the later checks. Null means no known
        // store.
        return when {
            RomUtil.isLenovo() || RomUtil.isMotolora() -> {
                LENOVO_PACKAGE
            }

            RomUtil.isHonor() && !isHarmonyOS() -> {
                HONOR_PACKAGE
            }

            RomUtil.isMiui() || RomUtil.isXiaomi() || RomUtil.isBlackShark() -> {
                XIAOMI_PACKAGE
            }

            RomUtil.isVivo() -> {
                VIVO_PACKAGE
            }

            isRealMeUI(context) -> {
                REAL_ME_PACKAGE
            }

            RomUtil.isOnePlus() -> {
                ONE_PLUS_PACKAGE
            }

            RomUtil.isOppo() -> {
                OPPO_PACKAGE
            }

            RomUtil.isEmui() || RomUtil.isHuawei() -> {
                HUAWEI_PACKAGE
            }

            RomUtil.isSamsung() -> {
                SAMSUNG_PACKAGE
            }
            else -> {
                null
            }
        }
    }


    //渠道和品牌匹配
    private fun isBrandChannelMatched(context: Context): Boolean {
        // Each channel is matched against the same ROM checks getMarketPackageName uses for that
        // store, except "tencent", which matches RomUtil.isSamsung(); any other channel gives
        // false.
        return when(AppUtils.getChannel()) {
            "xiaomi" -> {
                RomUtil.isMiui() || RomUtil.isXiaomi() || RomUtil.isBlackShark()
            }
            "huawei" -> {
                RomUtil.isEmui() || RomUtil.isHuawei()
            }
            "oppo" -> {
                isRealMeUI(context) || RomUtil.isOnePlus() || RomUtil.isOppo()
            }
            "vivo" -> {
                RomUtil.isVivo()
            }
            "tencent" -> {
                RomUtil.isSamsung()
            }
            "honor" -> {
                RomUtil.isHonor() && !isHarmonyOS()
            }
            "lenovo" -> {
                RomUtil.isLenovo() || RomUtil.isMotolora()
            }
            else -> false
        }
    }
    /**
     * 判断是否是RealMe UI系统
     *
     * @return 是否是RealMe UI系统
     */
    private fun isRealMeUI(context: Context): Boolean {
        // The device is treated as RealMe UI when REAL_ME_PACKAGE is installed as a system app.
        return isSysApp(context, REAL_ME_PACKAGE)
    }
    /**
     * 判断是否为鸿蒙系统
     *
     * @return true表示是鸿蒙系统
     */
    fun isHarmonyOS(): Boolean {
        // Reads the OS brand by reflection through a static getOsBrand call and compares it
        // ignoring case; a missing class or method, or any other error, gives false.
        return try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            "harmony".equals(osBrand?.toString(), ignoreCase = true)
        } catch (ignore: Throwable) {
            false
        }
    }

    /**
     * 检查是否是系统预安装应用。
     *
     * @param packageName 包名
     * @return 是否是系统预安装应用
     */
    fun isSysApp(context: Context, packageName: String): Boolean {
        try {
            // A package that is not installed throws NameNotFoundException and yields false;
            // otherwise the FLAG_SYSTEM bit of its applicationInfo decides.
            val pkgManager = context.packageManager
            // 获取包信息
            val packageInfo = pkgManager.getPackageInfo(
                packageName,
                256
            )
            if (packageInfo == null) {
                return false
            }
            // 检查是否系统应用标志
            return (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}
