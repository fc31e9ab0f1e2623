/*
 * Answers checks for common runtime permissions, with each convenience method delegating to
 * hasPermission with a Manifest constant. hasPermission prefers an Activity and takes the top
 * activity from AppHolder when the given context is not one, so results can differ depending on
 * which screen is in front.
 */
package galbedex.lib.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.github.commons.base.AppHolder

object PermissionUtil {
    /**
     * 检查是否拥有单独的权限
     *
     * @param context 上下文
     * @param permission 权限
     * @return 是否已经拥有权限
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        // Falls back to the AppHolder top activity when the context is not an Activity, since the
        // rationale check needs one.
        val act = if (context is Activity) context else AppHolder.getInstance().topActivity
        // With an Activity, a granted permission still counts as missing if
        // shouldShowRequestPermissionRationale returns true. Without one, only the grant itself is
        // checked.
        return if (act != null) {
            (ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(act, permission))
        } else {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 检查是否有存储权限
     * @param context 上下文
     * @return 是否拥有权限
     */
    fun hasStoragePermission(context: Context): Boolean {
        // Storage here means WRITE_EXTERNAL_STORAGE alone; read access is not checked separately.
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    fun hasReadPhoneStatePermission(context: Context): Boolean  {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE)
    }
    fun hasLocationPermission(context: Context): Boolean  {
        // Either precision is enough; coarse is checked first, and a true result skips the fine
        // check.
        return hasCoarseLocationPermission(context) || hasFineLocationPermission(context)
    }
    fun hasFineLocationPermission(context: Context): Boolean  {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** 是否有低精度位置权限   */
    fun hasCoarseLocationPermission(context: Context): Boolean  {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** 是否有拍照权限   */

    fun hasCameraPermission(context: Context): Boolean  {
        return hasPermission(context, Manifest.permission.CAMERA)
    }
}
