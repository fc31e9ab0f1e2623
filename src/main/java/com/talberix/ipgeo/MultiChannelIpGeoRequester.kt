/*
 * Sends one IP lookup to many geolocation sources through IPGeo, collects every usable reply, and
 * merges them into one or two consensus answers. query resets the shared state and starts each
 * source through runCounted, which raises pending first. The shared resultListener, holding the
 * requester's lock, keeps only replies with a known province and city, notifies listener, lowers
 * pending, and clears running once pending falls to zero or below. bestResults works on a snapshot
 * of the kept replies and votes field by field. While running is true, query returns STATUS_BUSY.
 */
package com.talberix.ipgeo

import android.content.Context

// 同步请求多个接口数据，取较优数据
class MultiChannelIpGeoRequester {

    interface GeoCallback {
        fun onResultAdded()
    }

    companion object {
        const val STATUS_OK = 0//正常
        const val STATUS_BUSY = 1//忙绿
        const val STATUS_INVALID_IP = 2//无效IP
    }

    /**
     * Orders entries by ascending count; mapToList reverses the sorted list so the most-voted
     * value comes first.
     */
    internal class ValueComparator : Comparator<MutableMap.MutableEntry<String, Int>> {

        override fun compare(
            p0: MutableMap.MutableEntry<String, Int>,
            p1: MutableMap.MutableEntry<String, Int>
        ): Int {
            return p0.value.compareTo(p1.value)
        }

    }

    /**
     * Counts started tasks that have not replied yet; runCounted raises it and each callback
     * lowers it, both under this object's lock.
     */
    private var pending = 0
    private var running = false
    private val results = ArrayList<SourcedGeoInfo>()
    var listener: GeoCallback? = null
    private val resultListener: IPGeo.ResultListener = object : IPGeo.ResultListener {
        override fun onResult(source: String, info: GeoInfo?) {
            synchronized(this@MultiChannelIpGeoRequester) {
                // A reply with null info or a blank or unknown province or city is dropped, but it
                // still lowers pending.
                if (info != null && isKnownValue(info.province) && isKnownValue(info.city)) {
                    results.add(SourcedGeoInfo(source, info))
                    listener?.onResultAdded()
                }
                pending--
                if (pending <= 0) {
                    running = false
                }
            }
        }
    }

    data class SourcedGeoInfo(
        val source: String,
        val geo: GeoInfo,
    ) {
        override fun toString(): String {
            return "source = ${source}，ip = ${geo.ip}，province = ${geo.province}，city = ${geo.city}，district = ${geo.district}，isp = ${geo.isp}"
        }
    }


    /**
     * Returns a copy, so callers can iterate it while callbacks keep adding results.
     */
    val resultList: List<SourcedGeoInfo>
        get() {
            return results.toList()
        }

    // 统计取值次数，相互包含的值合并计数
    private fun tally(
        key: String,
        tallyMap: HashMap<String, Int>
    ) {
        // Empty values are never counted.
        if (key.isNotEmpty()) {
            // Values where one contains the other share a count: with "Guangdong" stored at 1,
            // "Guangdong Province" raises "Guangdong" to 2. If several stored keys match, HashMap
            // iteration order decides which one gets the count.
            val mappedKey = tallyMap.keys.find { existKey ->
                existKey.contains(key) || key.contains(existKey)
            }

            if (mappedKey != null) {
                tallyMap[mappedKey] = tallyMap[mappedKey]!! + 1
            } else {
                tallyMap[key] = 1
            }
        }
    }

    // 过滤空白值和未知值
    private fun isKnownValue(value: String): Boolean =
        value.trim().isNotEmpty() && value != "未知" && !value.equals("unknown", ignoreCase = true)

    val bestResults: List<GeoInfo>
        get() {
            val multiChannelResults = resultList
            // With two or fewer replies there is nothing to vote on, so the raw replies are
            // returned as they are.
            if (multiChannelResults.size <= 2) {
                val results = mutableListOf<GeoInfo>()
                for (unit in multiChannelResults) {
                    results.add(unit.geo)
                }
                return results
            }
            val provinceMap = HashMap<String, Int>()
            val cityMap = HashMap<String, Int>()
            val districtMap = HashMap<String, Int>()
            val ispMap = HashMap<String, Int>()
            val ipMap = HashMap<String, Int>()

            for (unit in multiChannelResults) {
                tally(unit.geo.province, provinceMap)
                tally(unit.geo.city, cityMap)
                tally(unit.geo.district, districtMap)
                tally(unit.geo.isp, ispMap)
                tally(unit.geo.ip, ipMap)
                unit.toString()
            }

            fun mapToList(map: HashMap<String, Int>): MutableList<MutableMap.MutableEntry<String, Int>> {
                val mapToList = map.entries.toMutableList()
                if (mapToList.size>1) {
                    mapToList.sortWith(ValueComparator())
                }
                // 列表默认按值升序排，现在需要降序排
                mapToList.reverse()
                return mapToList
            }

            val provinceList = mapToList(provinceMap)
            val cityList = mapToList(cityMap)
            val districtList = mapToList(districtMap)
            val ispList = mapToList(ispMap)
            val ipList = mapToList(ipMap)

            // Two answers are built unless every field settled on a single value, in which case
            // only one is built.
            var maxSize = 2
            if (provinceList.size == 1 && cityList.size == 1 && districtList.size == 1 && ispList.size == 1 && ipList.size == 1) {
                maxSize = 1
            }

            val results = mutableListOf<GeoInfo>()
            // Each answer takes the value ranked at its index. For example, cities A, A, B give
            // [A=2, B=1], so the first answer gets A and the second gets B. A field with only one
            // value gives that value to both answers.
            for (index in 0 until maxSize) {
                val geoInfo = GeoInfo(
                    ip = if (ipList.size == 1) ipList[0].key else ipList[index].key
                )

                geoInfo.province =
                    if (provinceList.size == 1) provinceList[0].key else provinceList[index].key
                geoInfo.city = if (cityList.size == 1) cityList[0].key else cityList[index].key
                // District and isp may have no tallied value at all, so an empty list gives "".
                geoInfo.district =
                    if (districtList.size <= 1) districtList.firstOrNull()?.key ?: "" else districtList[index].key
                geoInfo.isp = if (ispList.size <= 1) ispList.firstOrNull()?.key ?: "" else ispList[index].key
                results.add(geoInfo)

            }
            return results
        }

    /**
     * pending is raised under the lock before the task runs, so the decrement from a quick
     * callback always has a matching increment.
     */
    private fun runCounted(task: Runnable) {
        synchronized(this) {
            pending++
        }
        task.run()
    }

    fun query(context: Context, ip: String?, justNetApi: Boolean): Int {
        if (running) return STATUS_BUSY
        ip?.let {
            // Checks only for four dot-separated groups of one to three digits; it does not check
            // the 0–255 range. A null or empty ip skips this check and takes the else branch
            // below.
            val regex = Regex("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")
            if (it.isNotEmpty() && !regex.matches(it)) return STATUS_INVALID_IP
        }

        running = true
        // Clears the counters and results from the previous round before any source is started.
        pending = 0
        results.clear()
        val ipGeo = IPGeo()
        ipGeo.init(context)

        // With an IP, ten per-IP sources are queried, and justNetApi adds five own-IP sources.
        // Without an IP, nine sources run, four of them per-IP sources passed an empty string.
        if (!ip.isNullOrEmpty()) {
            runCounted { ipGeo.queryIpSourceOne(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceTwo(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceThree(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceFour(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceFive(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceSix(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceSeven(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceEight(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceNine(ip, resultListener) }
            runCounted { ipGeo.queryIpSourceTen(ip, resultListener) }
            if (justNetApi) {
                runCounted { ipGeo.queryOwnIpSourceOne(resultListener) }
                runCounted { ipGeo.queryOwnIpSourceTwo(resultListener) }
                runCounted { ipGeo.queryOwnIpSourceThree(resultListener) }
                runCounted { ipGeo.queryOwnIpSourceFour(resultListener) }
                runCounted { ipGeo.queryOwnIpSourceFive(resultListener) }
            }
        } else {
            runCounted { ipGeo.queryOwnIpSourceOne(resultListener) }
            runCounted { ipGeo.queryOwnIpSourceThree(resultListener) }
            runCounted { ipGeo.queryOwnIpSourceTwo(resultListener) }
            runCounted { ipGeo.queryOwnIpSourceFour(resultListener) }
            runCounted { ipGeo.queryIpSourceOne("", resultListener) }
            runCounted { ipGeo.queryIpSourceFour("", resultListener) }
            runCounted { ipGeo.queryIpSourceNine("", resultListener) }
            runCounted { ipGeo.queryIpSourceEight("", resultListener) }
            runCounted { ipGeo.queryOwnIpSourceFive(resultListener) }
        }
        // OK only means the queries were started; results arrive later through resultListener and
        // listener.
        return STATUS_OK
    }
}
