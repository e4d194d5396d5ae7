package com.brarelor.app.api;

import java.util.LinkedHashMap;

/**
 * Province code to city table (android.support.v7.a.CityTable, whose cities is the LinkedHashMap code to name).
 */
class RegionData extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    final void add(String province, LinkedHashMap cities) {
        put(province, new android.support.v7.a.CityTable(null, null, cities));
    }
}
