package com.brarelor.app.api;

import com.brarelor.app.model.City;
import com.brarelor.app.util.AibaDictionary;

/**
 * Every province of AibaDictionary.province_map, in its order, with its city table. The provinces
 * that have their own table here (Shanghai, Chongqing, Anhui, ...) take it; the others take the
 * cities of AibaDictionary.city_map, which holds the same codes.
 */
final class ProvinceCityTable extends RegionData {

    private static final long serialVersionUID = 1L;

    ProvinceCityTable() {
        for (String province : AibaDictionary.province_map.keySet()) {
            City city = AibaDictionary.city_map.get(province);
            add(province, city.citys);
        }
        add("2", new ShanghaiDistrictCodes(this));
        add("3", new ChongqingDistrictMap(this));
        add("4", new AnhuiCityMap(this));
        add("5", new FujianCityMap(this));
        add("6", new GansuCityMap(this));
        add("7", new GuangdongCityMap(this));
        add("8", new GuangxiCityMap(this));
        add("28", new SichuanCityCodes(this));
        add("29", new TaiwanCityCodes(this));
        add("30", new TianjinDistrictMap(this));
        add("31", new XinjiangCityMap(this));
        add("32", new TibetCityMap(this));
        add("33", new YunnanCityMap(this));
        add("34", new ZhejiangCityMap(this));
        add("35", new CountryNameMap(this));
    }
}
