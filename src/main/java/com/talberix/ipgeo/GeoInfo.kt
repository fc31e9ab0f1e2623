/*
 * Location and ISP details for one IP address, all empty until assigned.
 */
package com.talberix.ipgeo

class GeoInfo(val ip: String) {
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var isp: String = ""
}
