/*
 * Runnable that calls BackgroundService.getPrompts() each time it runs.
 */
package com.brarelor.app;

import com.brarelor.app.service.BackgroundService;

final class GetPromptsTask
  implements Runnable
{
  GetPromptsTask(MainActivity paramMainActivity)
  {
  }

  public final void run()
  {
    BackgroundService.getPrompts();
  }
}
