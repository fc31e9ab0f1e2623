/*
 * Room type converters that map Date to and from epoch milliseconds, Boolean to and from an Int of
 * 0 or 1, and UUID to and from a lowercase string without dashes. Null dates stay null in both
 * directions.
 */
package galbedex.lib.converter

import androidx.room.TypeConverter
import java.util.Date
import java.util.Locale
import java.util.UUID

class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return if (timestamp == null) null else Date(timestamp)
    }

    @TypeConverter
    fun toTimestamp(value: Date?): Long? {
        return if (value == null) null else value.time
    }

    @TypeConverter
    fun toBoolean(int: Int?): Boolean {
        // Only exactly 1 maps to true. Null, 0, 2 and every other value map to false.
        return int != null && int == 1
    }

    @TypeConverter
    fun toInteger(bool: Boolean): Int {
        return if (bool) 1 else 0
    }

    @TypeConverter
    fun toUUID(uuid: String): UUID {
        // A dashless string is split at 8, 12, 16 and 20. For example,
        // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef". A
        // string shorter than 20 characters makes substring throw.
        return if (uuid.contains("-")) {
            UUID.fromString(uuid)
        } else {
            val _8 = uuid.substring(0, 8)
            val _4 = uuid.substring(8, 12)
            val _4_1 = uuid.substring(12, 16)
            val _4_2 = uuid.substring(16, 20)
            val _12 = uuid.substring(20)
            UUID.fromString("$_8-$_4-$_4_1-$_4_2-$_12")
        }
    }

    @TypeConverter
    fun toString(uuid: UUID): String {
        // This output is the dashless form that toUUID rebuilds.
        return uuid.toString().replace("-", "").lowercase(Locale.ENGLISH)
    }
}
