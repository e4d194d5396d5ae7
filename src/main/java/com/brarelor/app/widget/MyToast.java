/*
 * Static helpers that show short or long toasts centered on screen through the application
 * context, and a titled alert with one positive button.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.brarelor.app.MyApplication;

public class MyToast
{
	public static void makeText(String msg)
	{
		String __msg = msg;
		// Concatenating a null gives its literal text, so a null message shows as
		// "Exception:null".
		if (msg == null)
			__msg = "Exception:" + msg;

		Toast toast = Toast.makeText(MyApplication.getAppContext(), "" + __msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void makeLongText(String msg)
	{

		// There is no null check here, so a null message appears as the text "null".
		Toast toast = Toast.makeText(MyApplication.getAppContext(), "" + msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void makeText(int res)
	{
		Toast toast = Toast.makeText(MyApplication.getAppContext(), res,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void makeDialog(Activity act, String msg)
	{
		// With a null listener the button just closes the alert.
		makeDialog(act, msg, null);
	}

	public static void makeDialog(Activity act, String msg,
			DialogInterface.OnClickListener lis)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("爱吧");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", lis);
		builder.show();
	}
}
