/*
 * Builds an insertion-ordered lookup from string code to city name: the placeholder under "0",
 * followed by codes "483" to "500". Iterating it yields the placeholder first.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class XinjiangCityMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    XinjiangCityMap(ProvinceCityTable provinceCityTable) {
        put("0", "未填");
        
        // Codes pick up right after Tianjin's last, "482".
        put("483", "乌鲁木齐");
        put("484", "阿克苏");
        put("485", "阿勒泰");
        put("486", "阿图什");
        put("487", "博乐");
        put("488", "昌吉");
        put("489", "东山");
        put("490", "哈密");
        put("491", "和田");
        put("492", "喀什");
        put("493", "克拉玛依");
        put("494", "库车");
        put("495", "库尔勒");
        put("496", "奎屯");
        put("497", "石河子");
        put("498", "塔城");
        put("499", "吐鲁番");
        put("500", "伊宁");
    } 
}
