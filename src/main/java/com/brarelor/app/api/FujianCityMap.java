/*
 * Holds a fixed, insertion-ordered table from string code to city name, starting with the
 * placeholder under "0" and followed by codes "99" to "113". A lookup of any other code returns
 * null.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class FujianCityMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    FujianCityMap(ProvinceCityTable provinceCityTable) {
        put("0", "未填");
       
        put("99", "福州");
        put("100", "福安");
        put("101", "龙岩");
        put("102", "南平");
        put("103", "宁德");
        put("104", "莆田");
        put("105", "泉州");
        put("106", "三明");
        put("107", "邵武");
        put("108", "石狮");
        put("109", "晋江");
        put("110", "永安");
        put("111", "武夷山");
        put("112", "厦门");
        put("113", "漳州");
    }
}
