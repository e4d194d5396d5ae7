/*
 * Static helpers used across the app: turning HTTP date and caching headers into cache entries
 * with soft and hard expiry times, reading charsets and file names from headers, building a user
 * agent, reading text files and checking for root. A second group stores and reads device and list
 * values in SharedPreferences and other storage, passing the stored text through b.a or b.b with
 * b.a() on each write and read. getDeviceId first tries the value kept under "deviceid_v2" and
 * falls back to the "profiles" preference. initScreenSize fills the static screen fields, which
 * stay 0 until it runs. Instances made by create wrap a Context and answer action bar layout
 * questions from its resources and target SDK.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.a.j;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.brarelor.app.R;
import com.brarelor.app.api.PhoneUtil;
import com.alipay.c.a.a.a.a.b;
import com.alipay.c.a.a.b.d;
import com.b.c.a_2;
import com.bugtags.library.e.n;
import com.bugtags.library.g.e;
import com.bugtags.library.h.b.c;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Zero until initScreenSize runs; that method sets these four fields together from the same
     * display metrics.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenWidthDp = 0;
    public static int screenHeightDp = 0;
    /**
     * Created lazily by trustAllHttpsURLConnection and kept for later calls; stays null if
     * building the TLS context fails.
     */
    private static SSLSocketFactory sslSocketFactory;
    
    /**
     * Read only by the instance methods near the end; the static helpers take their own Context.
     */
    private Context context;

	private CommonUtils(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 when the text can't be parsed, so callers treat 0 as "no date"; the cache builders
	 * rely on this to skip the Expires-minus-Date rule.
	 */
	public static long parseDateToMillis(String date) {
        try {
            return DateUtils.parseDate(date).getTime();
        } catch (DateParseException e) {
        }
        return 0;
    }
	
	/**
	 * Opens the same private preferences file as getUserInfoPrefs, so values committed through
	 * this editor are visible there.
	 */
	public static SharedPreferences.Editor getUserInfoEditor(Context context) {
        return context.getSharedPreferences("x-com.bugtags.library-UserInfo", Context.MODE_PRIVATE).edit();
    }
	
	public static SharedPreferences getUserInfoPrefs(Context context) {
        return context.getSharedPreferences("x-com.bugtags.library-UserInfo", Context.MODE_PRIVATE);
    }
	
	/**
	 * apiClass is instantiated reflectively, so it needs an accessible no-argument constructor and
	 * must be castable to a_2; any failure is printed and null is returned, so callers must check
	 * for null.
	 */
	public static n createRequest(Class apiClass, String className, String safeModel) {
        n request = null;
        try {
            com.bugtags.library.e.a_2 api = (com.bugtags.library.e.a_2) apiClass.newInstance();
            request = api.a(className, safeModel);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
	
	/**
	 * Builds the request the same way as createRequest, then passes request.c() to the a method of
	 * e.a().b().d() and hands what comes back to api.a. Any exception along the way, including a
	 * null request, is printed and gives null.
	 */
	public static Object invokeRequest(Class apiClass, String className, String safeModel) {
        try {
            com.bugtags.library.e.a_2 api = (com.bugtags.library.e.a_2) apiClass.newInstance();
            n request = api.a(className, safeModel);
            return api.a(com.bugtags.library.e.e.a().b().d().a(request.c()));
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Unwraps a parameterized type to its raw Class, e.g. List<String> yields List.class. Any
	 * other non-Class Type, such as a wildcard, type variable or generic array, throws
	 * IllegalArgumentException.
	 */
	public static Class getRawClass(Type type) {
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
        return (Class) type;
    }
	
	/**
	 * Reads the JSON text that a_2.a returns for "deviceid_v2", takes its "device" field and
	 * passes it with b.a() to b.b. Missing text, text that is not JSON or any other error gives
	 * null.
	 */
	private static String readStoredDeviceInfo() {
        final String value = a_2.a("deviceid_v2");
        String deviceInfo = null;
        try {
            final JSONObject json = new JSONObject(value);
            final String tmp = json.getString("device");
            deviceInfo = b.b(b.a(), tmp);
        }
        catch (final Exception e) {
        }
        return deviceInfo;
    }
	
	public static synchronized String getStoredDeviceId() {
        String deviceId = null;
        final String deviceInfo = readStoredDeviceInfo();
        if (!a_2.a_6(deviceInfo)) {
            // The stored text is split on a backtick, matching the "first`second" form
            // saveDeviceInfo writes; only a value with at least two parts yields its first part,
            // otherwise the result is null.
            final String[] arr = deviceInfo.split("`");
            if (arr != null && arr.length >= 2) {
                deviceId = arr[0];
            }
        }
        return deviceId;
    }

    /**
     * Prefers the value kept under "deviceid_v2"; when a_2.a_6 rejects it, falls back to
     * loadDeviceId, which can return null or an empty string.
     */
    public static synchronized String getDeviceId(Context context) {
        String did = getStoredDeviceId();
        if (a_2.a_6(did)) {
            did = loadDeviceId(context);
        }
        return did;
    }
    
    /**
     * Reads "deviceid" from the "profiles" preferences, passes it with b.a() to b.b, parses the
     * result with com.alipay.b.a.a.a and returns the map's "deviceId" entry.
     */
    public static synchronized String loadDeviceId(final Context context) {
        String res = null;
        try {
            final String text = getPrefString(context, "profiles", "deviceid", "");
            String deviceid = null;
            if (!a_2.a_6(text)) {
                deviceid = b.b(b.a(), text);
            }
            if (a_2.a_6(deviceid)) {
                // res is still null here, so this branch returns null, unlike the empty string
                // given for a null map or any thrown error.
                return res;
            }
            final com.alipay.b.a.a.a parser = new com.alipay.b.a.a.a();
            final Map map = parser.a(deviceid);
            if (map != null) {
                return (String) map.get("deviceId");
            }
        }
        catch (final Throwable t) {
        }
        return "";
    }

    public static synchronized void saveDeviceInfo(PhoneUtil phoneUtil) {
        // Writes only when phoneUtil.a() passes a_2.a_6 and differs from the stored id, so
        // repeated calls with the same id leave storage untouched.
        if (!a_2.a_6(phoneUtil.a()) && !phoneUtil.a().equals(getStoredDeviceId())){
            // The backtick join is the form getStoredDeviceId later splits, taking the part before
            // the first backtick.
            String temp = phoneUtil.a() + "`" + phoneUtil.d(); 
            if (temp != null) {
                try {
                    // The joined text is passed with b.a() to b.a, wrapped as a JSON object under
                    // "device" and stored with a_2.a_5 under "deviceid_v2", the key
                    // readStoredDeviceInfo reads.
                    String deviceInfo = b.a(b.a(), temp);
                    JSONObject json = new JSONObject();
                    json.put("device", deviceInfo);
                    a_2.a_5("deviceid_v2",json.toString());
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes, 40 characters on success; input that
     * a_2.a_6 rejects, or any error, gives null.
     */
    public static String sha1Hex(final String str) {
        String SHA1 = null;
        try {
            if (!a_2.a_6(str)) {
                final MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(str.getBytes("UTF-8"));
                final byte[] messageDigest = digest.digest();
                final StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < messageDigest.length; ++i) {
                    // %02x on a Byte prints its unsigned two-digit value, e.g. -1 becomes "ff"
                    // rather than a negative number.
                    hexString.append(String.format("%02x", messageDigest[i]));
                }
                SHA1 = hexString.toString();
            }
        }
        catch (Exception ex) {}
        return SHA1;
    }
    
    public static String getPrefString(final Context context, final String prefName, final String key, final String value) {
        // Mode 0 is Context.MODE_PRIVATE; value is the default returned when the key is absent.
        return context.getSharedPreferences(prefName, 0).getString(key, value);
    }

    /**
     * Stores value, passed with b.a() through b.a, under "vkey_applist", where getVkeyAppList
     * reads it back through b.b. commit writes synchronously, and any error is dropped, leaving
     * the old value.
     */
    public static synchronized void saveVkeyAppList(final Context context, final String value) {
        try {
            final SharedPreferences.Editor dataPrefs = context.getSharedPreferences("vkeyid_settings", 0).edit();
            if (dataPrefs != null) {
                dataPrefs.putString("vkey_applist", b.a(b.a(), value));
                dataPrefs.commit();
            }
        }
        catch (Throwable t) {}
    }
    
    /**
     * Reads the whole file with the platform default charset. The buffer is sized from the byte
     * count, so multi-byte text fills only part of it and just the first len chars are returned;
     * under UTF-8, a 6-byte file holding two 3-byte characters gives a 6-slot buffer and a 2-char
     * string.
     */
    public static String readFileText(final String sDir, final String FileName) {
        FileReader reader = null;
        char[] input = null;
        int len = 0;
        try {
            final File file = new File(sDir, FileName);
            if (!file.exists()) {
                return null;
            }
            // The buffer is sized from the byte length and filled until it is full or the file
            // ends. A missing file gives null.
            input = new char[(int)file.length()];
            reader = new FileReader(file);
            int n;
            while (len < input.length && (n = reader.read(input, len, input.length - len)) > 0) {
                len += n;
            }
        }
        catch (IOException e) {
            // An I/O error gives null, the same as a missing file; the finally block still closes
            // the reader.
            e.getMessage();
            return null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // An empty file gives an empty buffer and so an empty string.
        return String.valueOf(input, 0, len);
    }
    
    /**
     * e.g. ("a", "b", "c") gives "a-b-c"; a null part becomes the text "null".
     */
    public static String joinWithDash(String p1, String p2, String p3) {
    	return p1 + "-" + p2 + "-" + p3;
    }
    
    /**
     * Looks only at the exact key "Content-Type" and only at the segments after the first
     * semicolon. For "text/html; charset=UTF-8", the second segment trims to "charset=UTF-8" and
     * "UTF-8" is returned. The match is case-sensitive and keeps any quotes; a missing header or
     * charset gives defaultCharset.
     */
    public static String getCharsetFromHeaders(final Map<String, String> headers, final String defaultCharset) {
        final String contentType = headers.get("Content-Type");
        if (contentType != null) {
            final String[] arr = contentType.split(";");
            for (int i = 1; i < arr.length; ++i) {
                final String[] pair = arr[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }
    
    // Builds "bit:" followed by an encoded bitmap marking which of the comma-separated keys are present in the headers.
    public static String buildKeyBitmapHeader(final Map<String, String> reqHeaders, final String keys, final String bit) {
        // A null or empty bit gives an empty string. With bit set but no keys, no headers or an
        // encoding error, the result is just bit followed by a colon.
        String result = "";
        if (bit != null && bit.length() > 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(bit) + ":");
            if (keys != null && keys.length() > 0) {
                final String[] arrSelected = keys.split(",");
                if (arrSelected != null && arrSelected.length > 0) {
                    if (reqHeaders != null && reqHeaders.size() > 0) {
                        final Set<String> keyset = reqHeaders.keySet();
                        if (keyset != null && keyset.size() > 0) {
                            try {
                                // One bit per key, most significant bit first, plus one spare
                                // byte: 3 keys take 1 byte, and 8 keys take 2 bytes, the second
                                // unused.
                                final byte[] bt = new byte[arrSelected.length / 8 + 1];
                                for (int k = 0; k < bt.length; ++k) {
                                    bt[k] = 0;
                                }
                                int i = 0;
                                for (String key : arrSelected) {
                                    // Key i sets bit 128 >> (i % 8) in byte i / 8. For keys
                                    // "a,b,c" with only "b" present, i = 1 sets 0x40, so bt is
                                    // {0x40}. Keys are not trimmed and matching is case-sensitive,
                                    // so "a, b" looks for " b".
                                    byte b = bt[i / 8];
                                    if (keyset.contains(key)) {
                                        b |= (byte)(128 >> i % 8);
                                        System.out.println(i);
                                    }
                                    bt[i / 8] = b;
                                    ++i;
                                }
                                // The bytes are passed to com.alipay.c.a.a.a.a.a.a and its text is
                                // appended after the colon; if that throws, nothing is appended.
                                sb.append(com.alipay.c.a.a.a.a.a.a(bt));
                            }
                            catch (Throwable t) {}
                            result = sb.toString();
                        }
                        else {
                            result = sb.toString();
                        }
                    }
                    else {
                        result = sb.toString();
                    }
                }
                else {
                    result = sb.toString();
                }
            }
            else {
                result = sb.toString();
            }
        }
        return result;
    }
    
    /**
     * Calls d.a() before reading any value, then gathers d's values under AE1 to AE15 in a new map
     * on each call; AE2 and AE3 turn booleans into "1" or "0".
     */
    public static synchronized Map collectAeInfo(final Context context) {
        d.a();
        final Map map = new HashMap();
        map.put("AE1", d.b());
        map.put("AE2", new StringBuilder().append(d.c() ? "1" : "0").toString());
        map.put("AE3", new StringBuilder().append(d.a(context) ? "1" : "0").toString());
        map.put("AE4", d.d());
        map.put("AE5", d.e());
        map.put("AE6", d.f());
        map.put("AE7", d.g());
        map.put("AE8", d.h());
        map.put("AE9", d.i());
        map.put("AE10", d.j());
        map.put("AE11", d.k());
        map.put("AE12", d.l());
        map.put("AE13", d.m());
        map.put("AE14", d.n());
        map.put("AE15", d.o());
        return map;
    }
    
    /**
     * Copies "tid", "utdid" and "userId" from tid through a_2.a with an empty-string default, adds
     * a_2.a(context) as AC4 and always leaves AC3 empty.
     */
    public static synchronized Map collectAcInfo(final Context context, final Map<String, String> tid) {
        final Map<String, String> data = new HashMap<String, String>();
        final String tidStr = a_2.a(tid, "tid", "");
        final String utdidStr = a_2.a(tid, "utdid", "");
        final String packageNameStr = a_2.a(context);
        final String deviceToken = a_2.a(tid, "userId", "");
        data.put("AC1", tidStr);
        data.put("AC2", utdidStr);
        data.put("AC3", "");
        data.put("AC4", packageNameStr);
        data.put("AC5", deviceToken);
        return data;
    }
    
    /**
     * Does nothing for a null context. From API 17 the height is the display's real size; below
     * that it is the metrics height, plus the navigation bar height when the device has no home
     * key. Width always comes from the metrics. Dp values divide by density and truncate, e.g.
     * 1080 px at density 3.0 gives 360 dp.
     */
    public static void initScreenSize(Context context) {
        if (context != null) {
            final DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            Resources res = context.getResources();
            // Looks up the system dimen by name; 0 means it was not found, so navH stays 0.
            int kbR = res.getIdentifier("navigation_bar_height", "dimen", "android");
            int navH = kbR > 0 ? res.getDimensionPixelSize(kbR) : 0;
            int heightPixels = 0;
            // A device with a hardware home key is treated as having no navigation bar, so nothing
            // is added below API 17.
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            if (Build.VERSION.SDK_INT >= 17) {
                Point outPoint = new Point();
                wm.getDefaultDisplay().getRealSize(outPoint);
                heightPixels = outPoint.y;
            } else if(hasHomeKey){
                heightPixels = dm.heightPixels;
            } else {
                heightPixels = dm.heightPixels + navH;
            }
            e.a("display", "screen_height:"+heightPixels);
            screenWidth = dm.widthPixels;
            screenHeight = heightPixels;
            float density = dm.density;
            screenWidthDp = (int) (screenWidth / dm.density); 
            screenHeightDp = (int) (screenHeight / dm.density); 
            e.a("display", String.format("SCREEN PIXELS %s %s", screenWidth, screenHeight));
            e.a("display", String.format("SCREEN DP %s %s", screenWidthDp, screenHeightDp));
            e.a("display", String.format("density %s", dm.density));
        }
    }
    
    /**
     * Defaults to true: logging stays on unless the "log_switch" value, passed through b.b, yields
     * something other than "1". An empty value, a rejected result or any error also leaves it on.
     */
    public static boolean isLogEnabled(final Context context) {
        boolean result = true;
        try {
            final String sw = getPrefString(context, "vkeyid_settings", "log_switch", "");
            if (!a_2.a_6(sw)) {
                final String tt = b.b(b.a(), sw);
                if (!a_2.a_6(tt)) {
                    result = tt.equals("1");
                }
            }
        }
        catch (Throwable t) {}
        return result;
    }
    
    /**
     * Same as saveVkeyAppList, but under "vkey_applist_version", which getVkeyAppListVersion
     * reads.
     */
    public static synchronized void saveVkeyAppListVersion(final Context context, final String value) {
        try {
            final SharedPreferences.Editor dataPrefs = context.getSharedPreferences("vkeyid_settings", 0).edit();
            if (dataPrefs != null) {
                dataPrefs.putString("vkey_applist_version", b.a(b.a(), value));
                dataPrefs.commit();
            }
        }
        catch (Throwable t) {}
    }
    
    /**
     * Returns "" when the stored text is missing, when a_2.a_6 rejects the result of b.b, or on
     * any error.
     */
    public static synchronized String getVkeyAppList(Context context) {
        String vkeyList = "";
        try {
            final String text = getPrefString(context, "vkeyid_settings", "vkey_applist", "");
            if (!a_2.a_6(text)) {
                vkeyList = b.b(b.a(), text);
                if (a_2.a_6(vkeyList)) {
                    vkeyList = "";
                }
            }
        }
        catch (Throwable e) {
            vkeyList = "";
        }
        return vkeyList;
    }
    
    /**
     * Mirrors getVkeyAppList for "vkey_applist_version", with the same "" fallbacks.
     */
    public static synchronized String getVkeyAppListVersion(Context context) {
        String vkeyVersion = "";
        try {
            final String text = getPrefString(context, "vkeyid_settings", "vkey_applist_version", "");
            if (!a_2.a_6(text)) {
                vkeyVersion = b.b(b.a(), text);
                if (a_2.a_6(vkeyVersion)) {
                    vkeyVersion = "";
                }
            }
        }
        catch (Throwable e) {
            vkeyVersion = "";
        }
        return vkeyVersion;
    }
    
    /**
     * Replaces the whole named preferences file, because clear() is applied before the puts in the
     * same commit, so keys absent from stringMap are removed. Keys and values must be Strings, or
     * the casts throw ClassCastException.
     */
    public static void saveStringMap(final Context context, String name, Map stringMap) {
        SharedPreferences.Editor dataPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (dataPrefs != null) {
            dataPrefs.clear();
            Iterator iterator = stringMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                dataPrefs.putString(key, (String) stringMap.get(key));
            }
            dataPrefs.commit();
        }
    }
    
    /**
     * Only IOException is ignored; other exceptions still propagate, unlike closeQuietly, which
     * swallows any Throwable.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
    
    // Rooted if built with test keys, a known su binary exists, or "which su" finds one.
    public static boolean isDeviceRooted() {
        // Test-keys builds count as rooted without any file check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")){
            return true;
        }
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                            "/system/bin/failsafe/su", "/data/local/su" };
        boolean result = false;
        for (String path : paths) {
            if (new File(path).exists()) {
                result = true;
                break;
            }
        }
        // The which check runs only when none of the listed paths exists.
        if (!result && !isSuInstalled()) {
            return false;
        }else{
            return true;
        }
    }    
    
    /**
     * Reads "vkey_valid", passes it through b.b and parses it as a long; an absent, rejected or
     * non-numeric value, or any error, gives 0.
     */
    public static long getVkeyValidTime(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("vkeyid_settings", Context.MODE_PRIVATE);
            String validTime = sp.getString("vkey_valid", "");
            if (!a_2.a_6(validTime)) {
                String dencrx = b.b(b.a(), validTime);
                if (!a_2.a_6(dencrx)) {
                    return Long.parseLong(dencrx);
                }
            }
        } catch (Throwable e) {
        }
        return 0;
    }
    
    /**
     * True for primitives, their boxed types, String and Void, e.g. both int.class and
     * Integer.class qualify, while int[].class does not.
     */
    public static boolean isSimpleType(final Class c){  
        return c.isPrimitive() || c.equals (String.class ) || c.equals (Integer.class ) ||  c.equals (Long.class )   
        || c.equals (Double.class ) || c.equals (Float.class ) || c.equals (Boolean.class ) ||  c.equals (Short.class ) ||  
                c.equals (Character.class ) ||  c.equals (Byte.class ) ||  c.equals (Void.class );  
    }

    /**
     * Null, empty and whitespace-only strings count as blank, as judged by Character.isWhitespace,
     * e.g. " \t\n" is blank.
     */
    public static boolean isBlank(String s){
        if (s==null || s.length()==0){
            return true;
        }        
        for(int i=0;i<s.length();i++){
            if (!Character.isWhitespace(s.charAt(i))){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Big-endian, with the lowest byte in arr[3], e.g. 258 gives {0, 0, 1, 2}. Negative input
     * still gives its two's-complement bytes, because the cast keeps the low eight bits and >>=
     * keeps the sign, e.g. -1 gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int v){
        byte[] arr=new byte[4];
        arr[3]=(byte)(v%256);
        v>>=8;
        arr[2]=(byte)(v%256);
        v>>=8;
        arr[1]=(byte)(v%256);
        v>>=8;
        arr[0]=(byte)(v%256);
        return arr;
    }
    
    /**
     * Any line of output from /system/xbin/which su counts as found; a missing which binary or any
     * error counts as not found. The process is destroyed whenever it was started.
     */
    private static boolean isSuInstalled() {
        boolean result = false;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String result2 = in.readLine();
            if (result2 != null) {
                result = true;
            }
        } catch (Throwable e) {
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }     
    
    /**
     * Swallows any Throwable from close, so it can run in a finally block without masking an
     * earlier error.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null)
            try {
                cursor.close();
            } catch (Throwable e) {
            }
    }
    
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (Throwable e) {
            }
    }
    
    /**
     * Create a new instance of {@link com.lidroid.xutils.util.CommonUtils}
     * 
     * @param context Context
     * @return A new instance of {@link com.lidroid.xutils.util.CommonUtils}
     */
    public static CommonUtils create(Context context) {
        return new CommonUtils(context);
    }
    
    /**
     * Builds the request as invokeRequest does and passes request.c() to the b method of
     * e.a().b().d(); any failure is printed and ignored.
     */
    public static void removeCacheEntry(Class apiClass, String className, String safeModel) {
        try {
            com.bugtags.library.e.a_2 api = (com.bugtags.library.e.a_2) apiClass.newInstance();
            n request = api.a(className, safeModel);
            com.bugtags.library.e.e.a().b().d().b(request.c());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same header rules as buildCacheEntry, except that a non-null request.b() decides both
     * expiries on its own, before any Cache-Control check, so even no-cache then yields an entry.
     */
    public static c buildCacheEntryWithRequest(n request, com.alipay.sdk.d.b response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.b;

        final String dateStr = headers.get("Date");
        long serverDate = 0;
        if (dateStr != null) {
            serverDate = parseDateToMillis(dateStr);
        }

        long lastModified = 0;
        final String lastModifiedStr = headers.get("Last-Modified");
        if (lastModifiedStr != null) {
            lastModified = parseDateToMillis(lastModifiedStr);
        }

        long serverExpire = 0;
        long softExpire = 0;
        final String eTag = headers.get("ETag");

        if (request.b() != null) {
            // Adds request.b().a() to now as it stands, with no seconds-to-milliseconds scaling
            // like the one applied to max-age.
            serverExpire = now + request.b().a();
            softExpire = serverExpire;
        } else {
            // Find the freshness lifetime. Cache-Control's max-age directive overrides Expires and
            // Date headers takes precedence over the local date.
            boolean hasCacheControl = false;
            long maxAge = 0;
            long staleWhileRevalidate = 0;
            boolean mustRevalidate = false;

            String cacheControl = headers.get("Cache-Control");
            if (cacheControl != null) {
                hasCacheControl = true;
                final String[] parts = cacheControl.split(",");
                for (int i = 0; i < parts.length; i++) {
                    final String token = parts[i].trim();
                    // no-cache or no-store returns null at once, even when a max-age came earlier
                    // in the header.
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        return null;
                    } else if (token.startsWith("max-age=")) {
                        try {
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (Exception e) {
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            staleWhileRevalidate = Long.parseLong(token.substring(23));
                        } catch (Exception e) {
                        }
                    } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                        mustRevalidate = true;
                    }
                }
            }

            long serverExpires = 0;
            final String serverExpiresStr = headers.get("Expires");
            if (serverExpiresStr != null) {
                serverExpires = parseDateToMillis(serverExpiresStr);
            }

            if (hasCacheControl) {
                softExpire = now + maxAge * 1000;
                if (mustRevalidate) {
                    serverExpire = softExpire;
                } else {
                    serverExpire = softExpire + staleWhileRevalidate * 1000; // Allow ttl + stale.
                }
            } else if (serverDate > 0 && serverExpires >= serverDate) {
                serverExpire = now + (serverExpires - serverDate);
                softExpire = serverExpire; // No stale content if if server doesn't support this.
            }
        }

        // The entry keeps the whole headers map alongside the parsed dates, ETag and expiry times.
        final c entry = new c();
        entry.a = response.a_3;
        entry.b = eTag;
        entry.f = softExpire;
        entry.e = serverExpire;
        entry.c = serverDate;
        entry.d = lastModified;
        entry.g = headers;
        return entry;
    }
    
    /**
     * Turns response headers into a cache entry, or null when Cache-Control has no-cache or
     * no-store. Times are epoch milliseconds, and a header that is missing or can't be parsed
     * leaves its value 0.
     */
    public static c buildCacheEntry(com.alipay.sdk.d.b response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.b;
        long serverDate = 0;
        final String dateStr = headers.get("Date");
        if (dateStr != null) {
            serverDate = parseDateToMillis(dateStr);
        }

        // Find the freshness lifetime. Cache-Control's max-age directive overrides Expires and
        // Date headers takes precedence over the local date.
        boolean hasCacheControl = false;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean mustRevalidate = false;

        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            final String[] parts = cacheControl.split(",");
            for (int i = 0; i < parts.length; i++) {
                final String token = parts[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // 8 is the length of "max-age="; a value that is not a number leaves
                        // maxAge 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        // 23 is the length of "stale-while-revalidate="; a value that is not a
                        // number leaves it 0.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        long serverExpires = 0;
        final String serverExpiresStr = headers.get("Expires");
        if (serverExpiresStr != null) {
            serverExpires = parseDateToMillis(serverExpiresStr);
        }

        long lastModified = 0;
        final String lastModifiedStr = headers.get("Last-Modified");
        if (lastModifiedStr != null) {
            lastModified = parseDateToMillis(lastModifiedStr);
        }

        long serverExpire = 0;
        long softExpire = 0;
        final String eTag = headers.get("ETag");

        // Any Cache-Control header, even one without max-age, means Expires is ignored and
        // softExpire becomes now. e.g. max-age=60 with stale-while-revalidate=30 gives softExpire
        // now+60000 and serverExpire now+90000, or now+60000 for both with must-revalidate.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
            if (mustRevalidate) {
                serverExpire = softExpire;
            } else {
                serverExpire = softExpire + staleWhileRevalidate * 1000; // Allow ttl + stale.
            }
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            serverExpire = now + (serverExpires - serverDate);
            softExpire = serverExpire; // No stale content if if server doesn't support this.
        }

        final c entry = new c();
        entry.a = response.a_3;
        entry.b = eTag;
        entry.f = softExpire;
        entry.e = serverExpire;
        entry.c = serverDate;
        entry.d = lastModified;
        entry.g = headers;
        return entry;
    }
    
    /**
     * Starts from the system web_user_agent string read by reflection, or from the built-in
     * template when that fails or is empty; the template's first %s gets the details built below
     * and its second %s gets "Mobile ".
     */
    public static String getUserAgent(Context context) {
        String orgUserAgent = null;
        if (context != null) {
            try {
                int ua = (Integer) Class.forName("com.android.internal.R$string").getDeclaredField("web_user_agent").get(null);
                orgUserAgent = context.getString(ua);
            } catch (Throwable e) {
                // ignore
            }
        }
        if (TextUtils.isEmpty(orgUserAgent)) {
            orgUserAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 %sSafari/533.1";
        }
        Locale loc = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        String version = Build.VERSION.RELEASE;
        // An empty release string is replaced with "1.0", e.g. release 4.4, locale en_US, model X1
        // and build ABC give "4.4; en-us; X1 Build/ABC".
        if (version.length() > 0) {
            buffer.append(version);
        } else {
            buffer.append("1.0");
        }
        buffer.append("; ");
        String language = loc.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase());
            String country = loc.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }
        // The model is added only on release builds, where CODENAME is "REL".
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        final String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        String mobile = "Mobile ";
        return String.format(orgUserAgent, buffer, mobile);
    }
    
    public static StackTraceElement getCallerStackTraceElement() {
        // A fixed index into the current thread's stack trace, counted from the top of the array,
        // so calling this through another wrapper method shifts which frame comes back; it sits
        // one frame further out than getCurrentStackTraceElement.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static StackTraceElement getCurrentStackTraceElement() {
        return Thread.currentThread().getStackTrace()[3];
    }

    /**
     * Leaves context null, so the instance methods below need an instance made by create.
     */
    public CommonUtils() {
    }

    public static boolean isAtLeastL() {
    	return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Returns the bytes free to apps on dir's file system, as block size times available blocks.
     * The long cast before multiplying keeps large volumes from overflowing int, e.g. 4096 *
     * 1,000,000 is above the int range. Any error is logged and gives -1.
     */
    public static long getAvailableSpace(File dir) {
        try {
            StatFs stats = new StatFs(dir.getPath());
            return (long) stats.getBlockSize() * stats.getAvailableBlocks();
        } catch (Throwable e) {
            com.lidroid.xutils.d.b.e(e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Prefers the external cache dir while storage is mounted, otherwise the internal cache dir if
     * it exists; uniqueName is appended after the platform separator.
     */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalCacheDir();
            if (external != null) {
                cachePath = external.getPath();
            }
        }
        if (cachePath == null) {
            File internal = context.getCacheDir();
            if (internal != null && internal.exists()) {
                cachePath = internal.getPath();
            }
        }
        return cachePath + File.separator + uniqueName;
    }

    /**
     * Strings of 100 or more chars are encoded in 100-char chunks whose byte counts are summed,
     * e.g. 250 chars are measured as 0-100, 100-200 and 200-250. A null or empty string gives 0,
     * and an unknown charset throws.
     */
    public static long sizeOfString(String str, String charset) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(str)) return 0;
        final int strLength = str.length();
        long size = 0;
        int offset = 100;
        if (strLength >= offset) {
            int i = 0;
            while (i < strLength) {
                int end = i + offset;
                if (end >= strLength) end = strLength;
                size += getSubString(str, i, end).getBytes(charset).length;
                i += offset;
            }
        } else {
            size = str.getBytes(charset).length;
        }
        return size;
    }

    public static String getSubString(final String text, final int beginIndex, final int endIndex) {
        // new String makes a separate copy of the substring.
        return new String(text.substring(beginIndex, endIndex));
    }

    /**
     * Accept-Ranges must be exactly "bytes"; if that header is present with any other value, the
     * result is false without looking at Content-Range. Otherwise a Content-Range value starting
     * with "bytes" counts.
     */
    public static boolean isSupportRange(HttpResponse response) {
        if (response == null) return false;
        Header header = response.getFirstHeader("Accept-Ranges");
        if (header != null) {
            return "bytes".equals(header.getValue());
        }
        header = response.getFirstHeader("Content-Range");
        return header != null && header.getValue() != null && header.getValue().startsWith("bytes");
    }

    /**
     * Takes the filename parameter of the first Content-Disposition element that has one and
     * passes it to com.lidroid.xutils.d.a.toCharset with "UTF-8"; null when the response, the
     * header or the parameter is missing.
     */
    public static String getFileNameFromHttpResponse(HttpResponse response) {
        String result = null;
        if (response == null) return result;
        Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            for (HeaderElement element : header.getElements()) {
                NameValuePair fileNamePair = element.getParameterByName("filename");
                if (fileNamePair != null) {
                    result = fileNamePair.getValue();
                    // try to get correct encoding str
                    result = com.lidroid.xutils.d.a.toCharset(result, "UTF-8", result.length());
                    break;
                }
            }
        }
        return result;
    }

    public static void trustAllHttpsURLConnection() {

        // Create a TLS socket factory that uses the platform's default trust managers
        if (sslSocketFactory == null) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sc.init(null, null, null);
                sslSocketFactory = sc.getSocketFactory();
            } catch (Throwable e) {
                com.lidroid.xutils.d.b.e(e.getMessage(), e);
            }
        }

        // A failed attempt leaves the factory null, so the next call tries to build it again; once
        // set, it becomes the default for HttpsURLConnection instances created afterwards.
        if (sslSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        }
    }


    /**
     * Reads UTF-8 lines and joins them without separators, so "a\nb" returns "ab". A missing file
     * gives null, but an I/O error partway returns the lines read so far.
     */
    public static String readTextFile(String fileName) {
        BufferedReader reader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
        }
        return builder.toString();
    }

    /**
     * Uses the charset parameter of the first Content-Type element that has one. Returns null for
     * a null request, a missing parameter or a name the platform doesn't support, so callers must
     * pick their own fallback.
     */
    public static Charset getCharsetFromHttpRequest(final HttpRequestBase request) {
        Charset charset = null;
        if (request != null) {
            String chaset = null;
            Header header = request.getFirstHeader("Content-Type");
            if (header != null) {
                for (HeaderElement element : header.getElements()) {
                    NameValuePair charSetPair = element.getParameterByName("charset");
                    if (charSetPair != null) {
                        chaset = charSetPair.getValue();
                        break;
                    }
                }
            }

            boolean useCharset = false;
            if (!TextUtils.isEmpty(chaset)) {
                try {
                    useCharset = Charset.isSupported(chaset);
                } catch (Throwable ignored) {
                }
            }

            charset = useCharset ? Charset.forName(chaset) : null;
        }
        return charset;
    }
    
    /**
     * Apps targeting API 13 or lower show the home button by default.
     */
    public boolean enableHomeButtonByDefault() {
        return context.getApplicationInfo().targetSdkVersion < 14;
    }

    /**
     * Half the screen width in pixels.
     */
    public int getEmbeddedMenuWidthLimit() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / 2;
    }

    public int getMaxActionButtons() {
        return context.getResources().getInteger(R.integer.abc_max_action_buttons);
    }

    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    public int getTabContainerHeight() {
        // Reads index 0 of the attributes j.a from the actionBarStyle theme style, with 0 as the
        // default when it is not set.
        TypedArray a = context.obtainStyledAttributes(null, j.a, R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(0, 0);
        Resources r = context.getResources();
        // Stacked tabs are capped at abc_action_bar_stacked_max_height; embedded tabs keep the
        // styled height. The TypedArray is recycled only after its last read.
        if (!hasEmbeddedTabs()) {
            // Stacked tabs
            height = Math.min(height, r.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }

        a.recycle();
        return height;
    }

    public boolean hasEmbeddedTabs() {
        // Apps targeting below API 16 use the pre_jb variant of the resource.
        return context.getApplicationInfo().targetSdkVersion >= 16
                ? context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs)
                : context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs_pre_jb);
    }

    public boolean showsOverflowMenuButton() {
        // From API 19 the overflow button is always shown; earlier, only when the device has no
        // permanent menu key.
        return Build.VERSION.SDK_INT >= 19
                || !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));
    }

}
