/*
 * Holds the success flag, list data and list version copied from a b object, and gives static
 * helpers that save, read back and remove string values in the app's preferences by key.
 */
package com.brarelor.app.api;

import com.brarelor.app.MyApp;
import com.brarelor.app.model.ApiList;
import com.brarelor.app.model.ApiMap;

public class AppListResponse {
   private boolean success = false;
   private String appListData;
   private String appListVer;

   /**
    * A null argument leaves success false and both strings null.
    */
   public AppListResponse(com.alipay.d.a.a.b.b.b appListResponse) {
      if(appListResponse != null) {
         this.success = appListResponse.success;
         this.appListData = appListResponse.appListData;
         this.appListVer = appListResponse.appListVer;
      }

   }

   public AppListResponse() {
   }

   // Stored JSON text comes back as a map or list, anything else as the plain string.
   public static Object objectForKey(String key) {
      // A missing key yields the default "" as a plain String.
      String value = MyApp._perferences().getString(key, "");
      Object result = value;
      if(value != null) {
         if(value.startsWith("{")) {
            result = new ApiMap(value);
         } else if(value.startsWith("[")) {
            result = new ApiList(value);
         }
      }

      return result;
   }

   public static void removeObjectForKey(String key) {
      MyApp._perferences().edit().remove(key).apply();
   }

   /**
    * Stores value.toString(), so objectForKey rebuilds a map or list only when that text starts
    * with '{' or '['.
    */
   public static void saveObject(String key, Object value) {
      MyApp._perferences().edit().putString(key, value.toString()).apply();
   }

   public String getAppListData() {
      return this.appListData;
   }

   public String getAppListVer() {
      return this.appListVer;
   }

   public boolean getSuccess() {
      return this.success;
   }
}
