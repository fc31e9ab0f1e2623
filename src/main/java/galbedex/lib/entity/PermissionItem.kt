package galbedex.lib.entity

/**
 * One row of the permission list: the manifest permission, its title and why the app needs it.
 */
class PermissionItem(val name: String, val title: String, val description: String)
