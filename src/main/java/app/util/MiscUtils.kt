// Allows the calls below to non-public members of the coroutines and collections libraries
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.content.SharedPreferences
import android.graphics.Canvas
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import cn.jiguang.ar.a
import cn.jiguang.bc.c_2
import cn.jpush.android.helper.Logger
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import galbedex.lib.entity.Event

object MiscUtils {

    fun newBuilder(value: String): StringBuilder = StringBuilder(value)

    /**
     * Integers are appended as decimal text, so ("id=", 5, ";") gives a builder holding "id=5;".
     */
    fun buildMixedThree(first: String, second: Int, third: String): StringBuilder =
        StringBuilder(first).append(second).append(third)

    /**
     * Same as buildMixedThree with two numbers: ("a", 1, "b", 2, "c") builds "a1b2c".
     */
    fun buildMixedFive(
        first: String,
        second: Int,
        third: String,
        fourth: Int,
        fifth: String
    ): StringBuilder =
        StringBuilder(first).append(second).append(third).append(fourth).append(fifth)

    /**
     * Long counterpart of buildMixedThree: ("t=", 1500L, "ms") gives "t=1500ms".
     */
    fun buildLongThree(first: String, second: Long, third: String): StringBuilder =
        StringBuilder(first).append(second).append(third)

    fun buildTwo(first: String, second: String): StringBuilder =
        StringBuilder(first).append(second)

    fun buildThree(first: String, second: String, third: String): StringBuilder =
        StringBuilder(first).append(second).append(third)

    fun buildFive(
        first: String,
        second: String,
        third: String,
        fourth: String,
        fifth: String
    ): StringBuilder =
        StringBuilder(first).append(second).append(third).append(fourth).append(fifth)

    /**
     * The concat helpers return a new String and never mutate their arguments.
     */
    fun concatStrings(first: String, second: String): String = first + second

    fun concatThreeStrings(first: String, second: String, third: String): String =
        first + second + third

    fun concatInt(value: String, number: Int): String = value + number

    fun concatLong(value: String, number: Long): String = value + number

    fun concatBoolean(value: String, flag: Boolean): String = value + flag

    /**
     * A null other is written as "null", so ("x=", null) gives "x=null".
     */
    fun concatObject(value: String, other: Any?): String = value + other

    /**
     * The fragment is rendered through its toString(), not through any field of it.
     */
    fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String =
        prefix + fragment + suffix

    fun concatIntBetween(prefix: String, number: Int, suffix: String): String =
        prefix + number + suffix

    /**
     * Mutates base in place and returns nothing, so the caller must keep its own reference to read
     * the result.
     */
    fun appendStringChar(base: StringBuilder, mid: String, ch: Char, suffix: String) {
        base.append(mid).append(ch).append(suffix)
    }

    fun appendFourStrings(base: StringBuilder, first: String, second: String, third: String, fourth: String) {
        base.append(first).append(second).append(third).append(fourth)
    }

    fun appendMixedFive(
        base: StringBuilder,
        part1: Int,
        part2: String,
        part3: Int,
        part4: String
    ) {
        base.append(part1).append(part2).append(part3).append(part4)
    }

    /**
     * The result holds everything base already contained plus the new parts, and base stays
     * extended afterwards.
     */
    fun appendIntCharToString(base: StringBuilder, number: Int, ch: Char): String =
        base.append(number).append(ch).toString()

    fun appendIntStringToString(base: StringBuilder, number: Int, value: String): String =
        base.append(number).append(value).toString()

    fun appendTwoStringsToString(base: StringBuilder, first: String, second: String): String =
        base.append(first).append(second).toString()

    /**
     * A null message is appended as the text "null".
     */
    fun appendThrowableMessage(e: Throwable, base: StringBuilder): String =
        base.append(e.message).toString()

    /**
     * Reads one element and passes it to transform; an index outside the array throws before
     * transform runs. Being inline, the lambda body is copied into the caller.
     */
    inline fun <R> mapUByte(value: UByteArray, index: Int, transform: (UByte) -> R): R =
        transform(value[index])

    inline fun <R> mapUShort(value: UShortArray, index: Int, transform: (UShort) -> R): R =
        transform(value[index])

    inline fun <R> mapUInt(value: UIntArray, index: Int, transform: (UInt) -> R): R =
        transform(value[index])

    inline fun <R> mapULong(value: ULongArray, index: Int, transform: (ULong) -> R): R =
        transform(value[index])

    inline fun <R> mapCharAt(value: CharSequence, index: Int, transform: (Char) -> R): R =
        transform(value[index])

    /**
     * Each of these log helpers first appends the throwable's message to base (or "null" when
     * there is none), then passes the whole builder text to the logger under tag. The builder
     * therefore keeps the message afterwards.
     */
    fun logExceptionError(e: Exception, base: StringBuilder, tag: String) {
        base.append(e.message)
        a.e(tag, base.toString())
    }

    fun logThrowableError(e: Throwable, base: StringBuilder, tag: String) {
        base.append(e.message)
        a.e(tag, base.toString())
    }

    fun logThrowableInfo(e: Throwable, base: StringBuilder, tag: String) {
        base.append(e.message)
        c_2.g(tag, base.toString())
    }

    fun logThrowableWarn(e: Throwable, base: StringBuilder, tag: String) {
        base.append(e.message)
        Logger.w(tag, base.toString())
    }

    fun logThrowableWarning(e: Throwable, base: StringBuilder, tag: String) {
        base.append(e.message)
        Logger.ww(tag, base.toString())
    }

    /**
     * Here the throwable goes through its toString(), so the text gets its class name and any
     * message appended after message.
     */
    fun logStringThrowableError(message: String, e: Throwable, tag: String) {
        a.e(tag, message + e)
    }

    fun logStringThrowableWarn(message: String, e: Throwable, tag: String) {
        Logger.w(tag, message + e)
    }

    fun logStringThrowableInfo(message: String, e: Throwable, tag: String) {
        c_2.g(tag, message + e)
    }

    /**
     * saveCount is the value an earlier canvas.save() returned; every state saved after it is
     * dropped in one step.
     */
    fun restoreCanvas(canvas: Canvas, saveCount: Int) {
        canvas.restoreToCount(saveCount)
    }

    /**
     * This yields the runtime class's full binary name, such as "java.lang.IllegalStateException",
     * not the declared type.
     */
    fun getExceptionClassName(e: Throwable): String {
        return e.javaClass.name
    }

    fun logDebug(prefix: String, message: String, tag: String) {
        Logger.d(tag, prefix + message)
    }

    /**
     * Stores list under name, replacing any earlier map for that key. It returns a brand-new empty
     * map that is not put into data.
     */
    fun putNewMap(data: MutableMap<String, HashMap<Any, Any>>, name: String, list: HashMap<Any, Any>): HashMap<Any, Any> {
        data[name] = list
        return hashMapOf()
    }

    /**
     * Any list already under name is replaced by an empty one. The returned list is the same
     * instance that was stored, so adding to it updates data. Re-putting an existing key keeps
     * that key's original position in iteration order.
     */
    fun putNewList(data: LinkedHashMap<Any?, ArrayList<Any?>>, name: Any?): ArrayList<Any?> {
        val list: ArrayList<Any?> = arrayListOf()
        data[name] = list
        return list
    }

    /**
     * For 0..9 with delta 1 this returns 10; the sum wraps around on Int overflow.
     */
    fun addToRangeEnd(range: IntRange, delta: Int): Int {
        return range.endInclusive + delta
    }

    /**
     * Checks the element of the allocation's own type against the given element.
     */
    fun isAllocationCompatible(type: Allocation, element: Element): Boolean {
        return type.type.element.isCompatible(element)
    }

    /**
     * A negative delta converts to its two's-complement UInt and the sum wraps, so 5u with delta
     * -1 gives 4u.
     */
    fun addUInt(base: UInt, delta: Int): UInt {
        return base + delta.toUInt()
    }

    /**
     * Shifts by inMin, scales, then offsets: value 15, inMin 10, scale 2, outMin 100 gives 110.
     */
    fun mapValue(value: Float, inMin: Float, scale: Float, outMin: Float): Float {
        return (value - inMin) * scale + outMin
    }

    /**
     * Only leading and trailing chars at or below ' ' are trimmed before the replace, so inner
     * spaces survive. For example, "  --  " with "-" replaced by nothing becomes "" and yields
     * true.
     */
    fun isEmptyAfterReplace(text: String, oldValue: String, newValue: String): Boolean {
        return TextUtils.isEmpty(text.trim { it <= ' ' }.replace(oldValue, newValue))
    }

    /**
     * head and positiveMod are internal to ArrayDeque. deque.head + offset is wrapped into the
     * range of target's backing array.
     */
    fun dequeIndexMod(deque: ArrayDeque<*>, offset: Int, target: ArrayDeque<*>): Int {
        return target.positiveMod(deque.head + offset)
    }

    /**
     * Wrapping command in a new Event sets a new value on each call. LiveData.setValue must be
     * called on the main thread.
     */
    fun postEvent(command: String, data: MutableLiveData<Event<String>>) {
        data.value = Event(command)
    }

    /**
     * apply() commits to memory at once and writes to disk in the background, with no result
     * reported.
     */
    fun putPreference(mmkv: SharedPreferences, key: String, value: String) {
        mmkv.edit().putString(key, value).apply()
    }

    /**
     * cancelConsumed is internal to the coroutines library. It cancels channel, passing cause
     * along.
     */
    fun cancelChannelConsumed(channel: ReceiveChannel<*>, cause: Throwable) {
        channel.cancelConsumed(cause)
    }

    /**
     * Same as putNewList, but for any MutableMap.
     */
    fun putNewListInMap(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> = ArrayList<Any?>().also { map[key] = it }

}
