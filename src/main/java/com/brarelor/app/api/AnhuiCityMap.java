/*
 * Builds a fixed, insertion-ordered lookup from string code to city name. The placeholder sits
 * under key "0" and comes first, followed by codes "79" to "98", and iteration returns them in
 * that order.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class AnhuiCityMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    AnhuiCityMap(ProvinceCityTable provinceCityTable) {
        put("0", "未填");
        
        put("79", "合肥");
        put("80", "安庆");
        put("81", "蚌埠");
        put("82", "亳州");
        put("83", "巢湖");
        put("84", "滁州");
        put("85", "阜阳");
        put("86", "贵池");
        put("87", "淮北");
        put("88", "淮化");
        put("89", "淮南");
        put("90", "黄山");
        put("91", "九华山");
        put("92", "六安");
        put("93", "马鞍山");
        put("94", "宿州");
        put("95", "铜陵");
        put("96", "屯溪");
        put("97", "芜湖");
        put("98", "宣城");
        
    } 
}
