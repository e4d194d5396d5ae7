/*
 * Callback type whose single method takes any number of untyped arguments.
 */
package com.brarelor.app;

public abstract interface MessageReceiver
{
  public abstract void receiveMsg(Object... paramArrayOfObject);
}
