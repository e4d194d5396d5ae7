package com.brarelor.app.widget;

import android.content.Context;

/**
 * The V6 screens' toast: MyToast under another name. getInstance only hands back the shared
 * instance; the toasts always use the application context.
 */
public class AppToast extends MyToast
{
	private static AppToast instance = new AppToast();

	public static AppToast getInstance(Context context)
	{
		return instance;
	}
}
