/*
 * Insertion-ordered map from Shanghai district code strings to Chinese district names, filled
 * entirely in the constructor.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class ShanghaiDistrictCodes extends LinkedHashMap {
   private static final long serialVersionUID = 1L;

   /**
    * The RegionData argument is not read; entries go in display order, so iteration yields "0"
    * (未填, not filled) first, then codes 19 through 38.
    */
   ShanghaiDistrictCodes(RegionData regionData) {
      this.put("0", "未填");
      this.put("19", "崇明");
      this.put("20", "黄浦");
      this.put("21", "卢湾");
      this.put("22", "徐汇");
      this.put("23", "长宁");
      this.put("24", "静安");
      this.put("25", "普陀");
      this.put("26", "闸北");
      this.put("27", "虹口");
      this.put("28", "杨浦");
      this.put("29", "闵行");
      this.put("30", "宝山");
      this.put("31", "嘉定");
      this.put("32", "浦东");
      this.put("33", "金山");
      this.put("34", "松江");
      this.put("35", "青浦");
      this.put("36", "南汇");
      this.put("37", "奉贤");
      this.put("38", "朱家角");
   }
}
