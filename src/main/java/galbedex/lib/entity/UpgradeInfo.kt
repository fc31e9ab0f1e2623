/*
 * Describes an available update: channel, version, feature text, download URL, checksum, size,
 * force flag, package name and publish time.
 */
package galbedex.lib.entity

import com.google.gson.annotations.SerializedName

class UpgradeInfo {

    var channel: String? = null

    var versionCode: Int? = null

    var versionName: String? = null

    var newFeature: String? = null

    var apkUrl: String? = null

    var apkMd5: String? = null

    var fileSize: Long? = null

    var force: Boolean? = false

    /**
     * Gson reads the JSON key appId into packageName.
     */
    @SerializedName("appId")
    var packageName: String? = null

    var publishTime: Long? = null

}
