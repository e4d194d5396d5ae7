/*
 * Runnable that sends LoadingActivity's static latitude and longitude to ApiService.lbsrecord,
 * printing any exception rather than rethrowing it.
 */
package com.brarelor.app.api;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.data.ApiService;

final class LbsRecordTask implements Runnable {
   LbsRecordTask(LbsReporter reporter) {
   }

   @Override
   public final void run() {
      try {
         ApiService.lbsrecord(LoadingActivity.latitude, LoadingActivity.longitude);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
