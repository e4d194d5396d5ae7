/*
 * Builds a lookup table from string code to city name whose iteration order is the put order: "0"
 * for the placeholder, then "114" through "128". Unknown codes give null.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class GansuCityMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    GansuCityMap(ProvinceCityTable provinceCityTable) {
        put("0", "未填");
        
        put("114", "兰州");
        put("115", "白银");
        put("116", "定西");
        put("117", "敦煌");
        put("118", "甘南");
        put("119", "金昌");
        put("120", "酒泉");
        put("121", "临夏");
        put("122", "平凉");
        put("123", "天水");
        put("124", "武都");
        put("125", "武威");
        put("126", "西峰");
        put("127", "嘉峪关");
        put("128", "张掖");
        
    } 
}
