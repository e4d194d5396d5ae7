/*
 * Fills a small ordered table from string code to city name: the placeholder under "0", then seven
 * codes, "501" to "507".
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class TibetCityMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    TibetCityMap(ProvinceCityTable provinceCityTable) {
        put("0", "未填");
        
        put("501", "拉萨");
        put("502", "阿里");
        put("503", "昌都");
        put("504", "林芝");
        put("505", "那曲");
        put("506", "日喀则");
        put("507", "山南");
    }
}
