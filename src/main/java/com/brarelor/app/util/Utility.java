/*
 * Static helpers for the client's screens: they mask message previews, parse numbers, turn
 * timestamp strings into relative or formatted dates, size a ListView to its rows, pick storage
 * folders, and derive colours, cache keys and midnight timestamps. No method keeps state, and none
 * depends on another except getPath on isFolderExists. Each timestamp helper treats a string under
 * 11 characters as seconds and a longer one as milliseconds, and falls back to the current time
 * when parsing fails.
 */
package com.brarelor.app.util;

import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brarelor.app.MyApplication;

import java.io.File;
import java.util.Calendar;

public class Utility {
	
	/**
	 * Builds a teaser of a message. Two exact greetings get fixed masks, and texts under 6
	 * characters get a fixed count label. Longer texts show only their three middle characters
	 * plus the real length. data must not be null. Example: a 10-character text gives mid 5, keeps
	 * characters 4 to 6 and ends with "...[10个字]".
	 */
	public static String maskText(String data) {
		int size = data.length();
		
		String header = "";
		
		String tail = "";
		
		if(data.equals("你好，在吗？")) {
			header = "你好，";
			
			tail = "…[10个字]";
		} else if(data.equals("你好，看了你的资料，觉得你蛮适合的")) {
			header = "…的资料…[17个字]";
		} else if(size < 4) {
			tail = "[4个字]";
		} else if(size < 6) {
			header = data.substring(0, 3);
			
			tail = "...[6个字]";
		} else {
			// size / 2 is already integer division, so floor changes nothing; with size at least
			// 6, mid - 1 is at least 2 and mid + 2 never passes the end.
			int mid = (int) Math.floor(size / 2);
		
			header = "...";
			
			data = data.substring(mid - 1, mid + 2);
			
			tail = data + "...[" + size + "个字]";
		}
		
		return header + tail;
	}
	
	public static int parseInt(String data) {
		return parseInt(data, 0);
	}
	
	/**
	 * Returns defaultValue when data is null or not a valid int, including overflow; for example,
	 * parseInt("12a", 5) gives 5.
	 */
	public static int parseInt(String data, int defaultValue) {
		if(data != null) {
			try {
				defaultValue = Integer.parseInt(data);
			} catch(Exception e) {
				// not a number: keep the default value
			}
		}
		
		return defaultValue;
	} 
	
	/**
	 * Formats how long ago lastvisit (epoch seconds) was, using the largest unit, rounded and
	 * capped at 15 days. A non-numeric string throws NumberFormatException. Example: 5400 seconds
	 * gives day 0 and hour 1.5, rounded to "2小时"; 90 seconds gives "2分钟"; under a minute gives
	 * "1分钟".
	 */
	public static String calculateDate(String lastvisit) {
		if(lastvisit == null) {
			return "一段时间";
		}
		
		long curdate = System.currentTimeMillis() / 1000;
		
		long cutdate = curdate - Long.parseLong(lastvisit);
		
		if (cutdate > (15 * 24 * 60 * 60)) {
			return "15天";
		}

		// whole days only (integer division)
		double day = cutdate / (24 * 60 * 60);
		double dayh = Math.floor(day) * 3600 * 24;
		// Because dayh is a double, this division keeps fractions; hour, min and sec are what is
		// left after removing whole days, hours and minutes.
		double hour = (cutdate-dayh) / 3600;

		double hourh = Math.floor(hour) * 3600;
		double min = (cutdate-dayh-hourh) / 60;

		double minh = Math.floor(min) * 60;
		double sec = cutdate-dayh-hourh-minh;

		String result = "";
		if (Math.floor(day)>0) {
			AibaLog.v("Math.floor(day)","" + Math.floor(day));
			AibaLog.v("Math.floor(day)","" + Math.floor(day));
			int tday = (int) Math.round(day);
			if (tday > 15) {
				result = "15天";
			} else {
				result = (int) Math.round(day)+"天";
			}
		} else if (Math.floor(hour)>0) {
			result = (int) Math.round(hour)+"小时";
		} else if (Math.floor(min)>0) {
			result = (int) Math.round(min)+"分钟";
		} else if (sec >= 0) {
			result = "1分钟";
		}
		return result;
	}
	
    /**
     * Sums one new view per row, measured unconstrained, then adds the dividers between rows and
     * 50 extra pixels. With no rows the divider term is negative: a divider of 2 gives height 48.
     * A null adapter leaves the height unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {// 动态设置listview的高度
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 50;
        listView.setLayoutParams(params);
    }	

	/**
	 * Under 600 seconds gives the first label. Otherwise the whole days elapsed are square-rooted
	 * and truncated: 0 to 3 days give the second label, 4 to 8 days the third, and 16 days give
	 * "4天前在线". A null or non-numeric string counts as now.
	 */
	public static String timestamp2DateForLastvisit(String timestamp_s) {
		long timestamp;
		
		try {
			if(timestamp_s.length() < 11) {
    			timestamp = Long.parseLong(timestamp_s);
			} else {
				timestamp = Long.parseLong(timestamp_s) / 1000;
			}
    	} catch(Exception e) {
    		timestamp = System.currentTimeMillis() / 1000;
    	}
		
		long new_timestamp = System.currentTimeMillis();
		
		long old_timestamp = new_timestamp / 1000 - timestamp;
		
		long day = old_timestamp / 86400;
		
		day = (long) Math.sqrt(day);
		
		if(old_timestamp < 600) {
			return "在线";
		} else if(day <= 1) {
			return "刚刚在线";
		} else if(day <= 2) {
			return "最近在线";
    	} else {
    		return day + "天前在线";
    	}
	}
	
	public static String timestamp2Date(String timestamp_s) {
		long timestamp;
    	
    	try {
    		if(timestamp_s.length() < 11) {
    			timestamp = Long.parseLong(timestamp_s) * 1000;
    		} else {
    			timestamp = Long.parseLong(timestamp_s);
    		}
    	} catch(Exception e) {
    		timestamp = System.currentTimeMillis();
    	}
    	
    	return DateFormat.format("MM-dd kk:mm", timestamp).toString();
    }
	
	public static String timestamp2Date2(String timestamp_s) {
		long timestamp;
    	
    	try {
    		if(timestamp_s.length() < 11) {
    			timestamp = Long.parseLong(timestamp_s) * 1000;
    		} else {
    			timestamp = Long.parseLong(timestamp_s);
    		}
    	} catch(Exception e) {
    		timestamp = System.currentTimeMillis();
    	}
    	
    	return DateFormat.format("yyyy-MM-dd", timestamp).toString();
    }
	
	public static String timestamp_vip(String timestamp_s) {
		long timestamp;
    	
    	try {
    		if(timestamp_s.length() < 11) {
    			timestamp = Long.parseLong(timestamp_s) * 1000;
    		} else {
    			timestamp = Long.parseLong(timestamp_s);
    		}
    	} catch(Exception e) {
    		timestamp = System.currentTimeMillis();
    	}
    	
    	// The current year must be read before setTimeInMillis moves this same Calendar to the
    	// timestamp; dates in this year show month/day, and other years show year/month.
    	Calendar c = Calendar.getInstance();
    	
    	int y = c.get(Calendar.YEAR);
    	
    	c.setTimeInMillis(timestamp);
    	
    	if(c.get(Calendar.YEAR) == y) {
    		return DateFormat.format("MM/dd", timestamp).toString();
    	} else {
    		return DateFormat.format("yyyy/MM", timestamp).toString();
    	}
    	
    	
    }
	
	public static String timestamp2Date3() {
    	return DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
    }
	
	/**
	 * Uses <external storage>/<package>/ when storage is mounted and that folder exists or can be
	 * made, and the app cache dir otherwise. The last folder is made with one mkdir whose result
	 * is not checked, so the path is returned either way.
	 */
	public static String getPath(String folder) {
		String mydir = "";

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mydir = Environment.getExternalStorageDirectory().getAbsolutePath();

			mydir += File.separator + MyApplication.getAppContext().getPackageName() + File.separator;

			if(!isFolderExists(mydir)) {
				mydir = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + File.separator;
			}
		} else {
			mydir = MyApplication.getAppContext().getCacheDir().getAbsolutePath() + File.separator;
		}
		
		mydir += folder + File.separator;

		isFolderExists(mydir);
		
		return mydir;
	}
	
	/**
	 * Returns true if the path already exists, as a file or a folder, or if mkdir created it;
	 * mkdir makes only the last level.
	 */
	private static boolean isFolderExists(String strFolder) {
		
		File file = new File(strFolder);
		
		if(!file.exists()) {
			if(file.mkdir()) {
				return true;
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Example: "a/b:1.jpg" after the prefix becomes "a.b.1.jpg"; a URL without the prefix keeps
	 * its scheme, dotted as well.
	 */
	public static String makeUrlKey(String url) {
		
		return url.replace("http://www.matchsite.example/", "").replace(":", ".").replace("/", ".");
		
	}

	/**
	 * A background colour for a tag, the same for the same text: the text's hash, with each channel
	 * kept at or below 0x7F so white text on it stays readable.
	 */
	public static int textToColor(String text) {
		// Example: a hash of 0x12345678 keeps 0x345678 and gets full alpha, giving 0xFF345678.
		return 0xFF000000 | (text.hashCode() & 0x7F7F7F);
	}

	/**
	 * Milliseconds of local midnight on the given date; month runs from 1 to 12.
	 */
	public static long date2Timestamp(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear sets hour, minute, second and millisecond to zero; otherwise set(year, month, day)
		// would leave them at the current time.
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}
}
