/*
 * Room type converters that store UUID as its string form, Date as epoch milliseconds and Boolean
 * as 1 or 0.
 */
package galbedex.lib.converter

import androidx.room.TypeConverter
import java.util.Date
import java.util.UUID

class RoomConverters {
    @TypeConverter
    fun uuidToString(uuid: UUID): String = uuid.toString()

    @TypeConverter
    fun stringToUuid(uuid: String): UUID = UUID.fromString(uuid)

    @TypeConverter
    fun toDate(timestamp: Long?): Date? = timestamp?.let { Date(it) }

    @TypeConverter
    fun dateToLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun fromBoolean(value: Boolean): Int = if (value) 1 else 0

    /**
     * Any stored value other than 1, including null, reads back as false.
     */
    @TypeConverter
    fun toBoolean(value: Int?): Boolean = value == 1
}
