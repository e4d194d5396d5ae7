/*
 * Insertion-ordered map from Sichuan city code strings to Chinese city names, filled entirely in
 * the constructor.
 */
package com.brarelor.app.api;

import java.util.LinkedHashMap;

final class SichuanCityCodes extends LinkedHashMap {
   private static final long serialVersionUID = 1L;

   /**
    * The RegionData argument is not read; iteration yields "0" (未填, not filled) first, then the
    * consecutive codes 418 through 443, one per city, twenty-six in all.
    */
   SichuanCityCodes(RegionData regionData) {
      this.put("0", "未填");
      this.put("418", "成都");
      this.put("419", "巴中");
      this.put("420", "达州");
      this.put("421", "德阳");
      this.put("422", "都江堰");
      this.put("423", "峨眉山");
      this.put("424", "涪陵");
      this.put("425", "广安");
      this.put("426", "广元");
      this.put("427", "九寨沟");
      this.put("428", "康定");
      this.put("429", "乐山");
      this.put("430", "泸州");
      this.put("431", "马尔康");
      this.put("432", "绵阳");
      this.put("433", "眉山");
      this.put("434", "南充");
      this.put("435", "内江");
      this.put("436", "攀枝花");
      this.put("437", "遂宁");
      this.put("438", "汶川");
      this.put("439", "西昌");
      this.put("440", "雅安");
      this.put("441", "宜宾");
      this.put("442", "自贡");
      this.put("443", "资阳");
   }
}
