/*
 * Builds an ordered code-to-city table in the order the entries are put: "0" maps to the
 * placeholder, and "156" through "168" map to city names.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class GuangxiCityMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    GuangxiCityMap(ProvinceCityTable provinceCityTable) {
        put("0", "未填");
        
        put("156", "南宁");
        put("157", "百色");
        put("158", "北海");
        put("159", "桂林");
        put("160", "防城港");
        put("161", "河池");
        put("162", "贺州");
        put("163", "柳州");
        put("164", "来宾");
        put("165", "钦州");
        put("166", "梧州");
        put("167", "贵港");
        put("168", "玉林");

    }
}
