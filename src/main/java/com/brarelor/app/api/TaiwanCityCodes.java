/*
 * Insertion-ordered map from Taiwan city code strings to Chinese names, filled entirely in the
 * constructor.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class TaiwanCityCodes extends LinkedHashMap {
   private static final long serialVersionUID = 1L;

   /**
    * The RegionData argument is not read; after "0" (not filled), codes run 444 through 463, with
    * 463 as 其它, the catch-all "other".
    */
   TaiwanCityCodes(RegionData regionData) {
      this.put("0", "未填");
      this.put("444", "台北");
      this.put("445", "基隆");
      this.put("446", "台南");
      this.put("447", "台中");
      this.put("448", "高雄");
      this.put("449", "屏东");
      this.put("450", "南投");
      this.put("451", "云林");
      this.put("452", "新竹");
      this.put("453", "彰化");
      this.put("454", "苗栗");
      this.put("455", "嘉义");
      this.put("456", "花莲");
      this.put("457", "桃园");
      this.put("458", "宜兰");
      this.put("459", "台东");
      this.put("460", "金门");
      this.put("461", "马祖");
      this.put("462", "澎湖");
      this.put("463", "其它");
   }
}
