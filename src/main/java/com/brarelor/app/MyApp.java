package com.brarelor.app;

/**
 * The V6 screens' name for the application class; its statics (_perferences, bitmapCache,
 * getAppContext, ExitApp) are MyApplication's.
 */
public class MyApp extends MyApplication {
}
