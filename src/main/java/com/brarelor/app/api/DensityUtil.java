/*
 * Converts between dp and pixels with the display density factor, read from the app context on
 * first use and then cached statically.
 */
package com.brarelor.app.api;

import android.content.Context;

import com.brarelor.app.MyApp;

public final class DensityUtil {
   /**
    * Zero means not yet loaded.
    */
   private static float density = 0.0F;

   public static int dip2px(float dpValue) {
      if(density == 0.0F) {
         Context context = MyApp.getAppContext();
         density = context.getResources().getDisplayMetrics().density;
      }

      // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5+0.5, so
      // 28.
      return (int)(dpValue * density + 0.5F);
   }

   public static int px2dip(float pxValue) {
      if(density == 0.0F) {
         Context context = MyApp.getAppContext();
         density = context.getResources().getDisplayMetrics().density;
      }

      return (int)(pxValue / density + 0.5F);
   }
}
