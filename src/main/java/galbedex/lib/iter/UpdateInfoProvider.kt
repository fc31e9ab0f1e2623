/*
 * Source of the current update info; null means no update, and every AppUpdateHelper check then
 * returns early.
 */
package galbedex.lib.iter

import galbedex.lib.entity.UpdateInfo

interface UpdateInfoProvider {
    val updateInfo: UpdateInfo?
}
