/*
 * Wraps one log string as a value type with generated equality.
 */
package galbedex.lib.entity

data class LogEvent(val log: String)
