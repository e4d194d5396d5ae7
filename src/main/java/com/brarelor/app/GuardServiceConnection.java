/*
 * ServiceConnection whose callbacks only log, through Logger.e under the tag "------", the
 * service's component name when it connects and again when it disconnects.
 */
package com.brarelor.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brarelor.app.common.Logger;

final class GuardServiceConnection
  implements ServiceConnection
{
  GuardServiceConnection(MainActivity paramMainActivity)
  {
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Logger.e("------", "守护进程" + paramComponentName + "已经启动");
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    Logger.e("------", "守护进程" + paramComponentName + "已经销毁");
  }
}
