package galbedex.lib.entity

/**
 * A newer build of the app: its package, version, APK address and the APK's MD5.
 */
class UpdateInfo {
    var packageName: String? = null
    /**
     * Nullable, so a missing version code stays apart from 0.
     */
    var versionCode: Int? = null
    var downloadUrl: String? = null
    var md5: String? = null
}
