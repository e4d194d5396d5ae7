package com.brarelor.app.api;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shared lookup tables, built once when the class first loads. All fields are final, so each must
 * be assigned exactly once in the static block or compilation fails.
 */
public final class RegionTables {

    public static final Map regionTableM;
    
    public static final Map tianjinDistricts;
    
    public static final Map chongqingDistricts; 
    
    public static final Map guangdongCities;
    
    public static final Map regionTableN;
    
    public static final Map regionTableO;
    
    public static final Map regionTableP;
    
    public static final Map xinjiangCities;
    
    public static final Map tibetCities;
    
    public static final Map yunnanCities;
    
    public static final Map zhejiangCities;
    
    public static final Map countryNames;
    
    public static final Map anhuiCities;

    public static final Map fujianCities;

    public static final Map gansuCities;
    
    public static final Map guangxiCities;
    
    public static final Map regionTableQ;
    
    public static final Map regionTableR;
    
    public static final Map regionTableS;
    
    public static final Map regionTableT_;
    
    public static final ArrayList regionList;
  
    static {
        
        // these tables are built but not kept
        new FirstSpareRegionTable();
        new SecondSpareRegionTable();
        new ThirdSpareRegionTable();
        new FourthSpareRegionTable();
        new FifthSpareRegionTable();
        new SixthSpareRegionTable();
        new SeventhSpareRegionTable();
        new EighthSpareRegionTable();
        
        tianjinDistricts = new TianjinDistrictsTable();
        
        chongqingDistricts = new ChongqingDistrictsTable();
        
        new NinthSpareRegionTable();
        
        tibetCities     = new TibetCitiesTable();
        
        yunnanCities    = new YunnanCitiesTable();
        
        zhejiangCities  = new ZhejiangCitiesTable();
        
        countryNames    = new CountryNamesTable();
        
        xinjiangCities  = new XinjiangCitiesTable();
        
        anhuiCities     = new AnhuiCitiesTable();
        
        fujianCities    = new FujianCitiesTable();
        
        gansuCities     = new GansuCitiesTable();
        
        guangdongCities = new GuangdongCitiesTable();
        
        guangxiCities   = new GuangxiCitiesTable();
        
        // If any constructor in this block throws, class initialisation fails and every later use
        // of RegionTables fails too. The order of construction is the order the constructors run.
        regionTableM = new RegionTableM();
        regionTableN = new RegionTableN();
        regionTableO = new RegionTableO();
        regionTableP = new RegionTableP();
        regionTableQ = new RegionTableQ();
        new TenthSpareRegionTable();
        regionTableR = new RegionTableR();
        new EleventhSpareRegionTable();
        new TwelfthSpareRegionTable();
        new ThirteenthSpareRegionTable();
        regionTableS = new RegionTableS();
        // This field holds a ProvinceCityTable, unlike the other region fields.
        regionTableT_= new ProvinceCityTable();
        
        // Built last, after every map field above has been assigned.
        regionList = new RegionList();
        
    }
    
}
