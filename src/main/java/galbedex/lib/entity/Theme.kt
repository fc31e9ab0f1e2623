/*
 * Open settings holder whose lightMode starts false and fullScreen starts true.
 */
package galbedex.lib.entity

open class Theme {
    var lightMode: Boolean = false
    var fullScreen: Boolean = true
}
