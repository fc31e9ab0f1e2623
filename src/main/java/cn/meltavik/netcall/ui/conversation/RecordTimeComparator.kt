/*
 * Orders call records by ascending time; compareValues puts null times first.
 */
package cn.meltavik.netcall.ui.conversation

import galbedex.lib.entity.CallRecord

class RecordTimeComparator : Comparator<CallRecord> {

    override fun compare(o1: CallRecord, o2: CallRecord): Int {
        return compareValues(o1.time, o2.time)
    }
}
