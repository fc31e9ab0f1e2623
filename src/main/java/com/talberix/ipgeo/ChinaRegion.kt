/*
 * Province, city and district names as nested lists; every field defaults to empty rather than
 * null.
 */
package com.talberix.ipgeo

class ChinaRegion {
    var provinces: List<Province> = emptyList()
    
    class Province {
        var name: String = ""
        var cities: List<City> = emptyList()
    }
    
    class City {
        var name: String = ""
        var districts: List<String> = emptyList()
    }
}
