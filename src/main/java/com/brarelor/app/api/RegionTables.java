/*
 * Collects region and profile lookup tables in public static fields that are set once, when the
 * class initialises. The province and country maps are built here, while the profile maps are the
 * dictionary's own map objects. Several fields are extra names for one shared object rather than
 * copies. The work-name table is the only one filled by looping over source data.
 */
package com.brarelor.app.api;

import com.brarelor.app.model.Work;
import com.brarelor.app.util.AibaDictionary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RegionTables {

    public static final Map wedlockNames;
    
    public static final Map tianjinDistricts;
    
    public static final Map chongqingDistricts; 
    
    public static final Map guangdongCities;
    
    public static final Map houseNames;
    
    public static final Map educationNames;
    
    public static final Map salaryNames;
    
    public static final Map xinjiangCities;
    
    public static final Map tibetCities;
    
    public static final Map yunnanCities;
    
    public static final Map zhejiangCities;
    
    public static final Map countryNames;
    
    public static final Map anhuiCities;

    public static final Map fujianCities;

    public static final Map gansuCities;
    
    public static final Map guangxiCities;
    
    public static final Map nationNames;
    
    public static final Map bloodTypeNames;
    
    public static final Map maFlagNames;
    
    public static final Map regionTableT_;
    
    public static final ArrayList regionList;

    /** Province code to name, in code order. */
    public static final Map<String, String> provinces = AibaDictionary.province_map;

    /**
     * Same object as provinces, not a copy.
     */
    public static final Map<String, String> provinceNames = provinces;

    /** Province code to its city table (android.support.v7.a.CityTable); the same table under each caller's name. */
    public static final Map cities;

    public static final Map citiesByProvince;

    public static final Map provinceCities;

    public static final Map mateLevelNames = AibaDictionary.has_map;

    public static final Map mateHouseNames = AibaDictionary.mate_house_map;

    public static final Map eduNames = AibaDictionary.mate_education_map;

    public static final Map mateEducationLabels = AibaDictionary.mate_education_map;

    public static final Map mateSalaryNames = AibaDictionary.mate_salary_map;

    public static final Map salaryLabels = AibaDictionary.salary_map;

    /** Work code to its name. */
    public static final Map<String, String> workNames = new LinkedHashMap<String, String>();

    /** Sticker entries (android.support.v7.a.KeyValue: tag, asset path). */
    public static final ArrayList stickerEntries;
  
    static {
        
        
        // Field initialisers written with = run in text order before this block, so provinces,
        // workNames and the mate maps already exist here.
        tianjinDistricts = new TianjinDistrictMap(null);
        
        chongqingDistricts = new ChongqingDistrictMap(null);
        
        tibetCities     = new TibetCityMap(null);
        
        yunnanCities    = new YunnanCityMap(null);
        
        zhejiangCities  = new ZhejiangCityMap(null);
        
        // Apart from the shared "0", none of these maps reuses another's codes: Chongqing starts
        // at "39" and the country codes end at "578".
        countryNames    = new CountryNameMap(null);
        
        xinjiangCities  = new XinjiangCityMap(null);
        
        anhuiCities     = new AnhuiCityMap(null);
        
        fujianCities    = new FujianCityMap(null);
        
        gansuCities     = new GansuCityMap(null);
        
        guangdongCities = new GuangdongCityMap(null);
        
        guangxiCities   = new GuangxiCityMap(null);
        
        wedlockNames = AibaDictionary.wedlock_map;
        houseNames = AibaDictionary.house_map;
        educationNames = AibaDictionary.education_map;
        salaryNames = AibaDictionary.salary_map;
        nationNames = AibaDictionary.nation_map;
        bloodTypeNames = AibaDictionary.bloodtype_map;
        maFlagNames = AibaDictionary.ma_map;
        // The three city aliases assigned below all point at this one instance.
        regionTableT_= new ProvinceCityTable();
        
        regionList = new RegionList();

        // Chained assignment gives these names one shared object, so a change made through any of
        // them shows through all of them.
        cities = citiesByProvince = provinceCities = regionTableT_;
        stickerEntries = regionList;
        // Fills workNames in the iteration order of work_map's values. If two works share an id,
        // the later name replaces the earlier one, so workNames can end up smaller than work_map.
        for (Work work : AibaDictionary.work_map.values()) {
            workNames.put(work.id, work.name);
        }
        
    }
    
}
