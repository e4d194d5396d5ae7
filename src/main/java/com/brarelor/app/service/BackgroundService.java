package com.brarelor.app.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApplication;
import com.brarelor.app.api.APIConfig;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.api.XmppManager;
import com.brarelor.app.model.Prompt;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.User;
import com.brarelor.app.util.XmppTool;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Runs the pages' server requests off the main thread. Each api_* call takes the asking page's
 * name first; the answer reaches the shown page as Page.call(Bundle{cmd, page, isException
 * ("1" on error), result, resultMessage}). Also keeps the prompt counts and the XMPP link.
 */
public class BackgroundService extends Service {
    /** Counters of the tab tips; noticeStatus and pushCounts are the same object. */
    public static class Counts {
        public int noticeCount;
        public int profileCount;
        public int likedNum;
        public int viewNum;
    }

    public static Counts prompts = new Counts();
    public static Counts noticeStatus = prompts;
    public static Counts pushCounts = prompts;
    public static Prompt prompt = new Prompt();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static boolean xmppConntectionState() {
        return XmppTool.isConnected();
    }

    public static void xmppReconnect() {
        new Thread() {
            public void run() {
                XmppTool.getConnection();
                XmppManager.connected = XmppTool.isConnected();
            }
        }.start();
    }

    /** Fetches the counts, then tells the main screen (broadcast) and the shown page. */
    public static void getPrompts() {
        new Thread() {
            public void run() {
                final Bundle bundle = new Bundle();
                bundle.putString("cmd", "getPrompts");
                bundle.putString("page", "");
                try {
                    SWDictionary data = SWDataProvider.getPrompts();
                    prompts.noticeCount = data.objectForKey("notice").intValue();
                    prompts.profileCount = data.objectForKey("profile").intValue();
                    prompts.likedNum = data.objectForKey("liked").intValue();
                    prompts.viewNum = data.objectForKey("view").intValue();
                    prompt.like = data.objectForKey("like").intValue();
                    prompt.seeme = data.objectForKey("seeme").intValue();
                    prompt.wish = data.objectForKey("wish").intValue();
                    bundle.putString("isException", "0");
                } catch (Exception e) {
                    bundle.putString("isException", "1");
                    bundle.putString("resultMessage", e.getMessage());
                }
                handler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MyApplication.SERVICE);
                        intent.putExtra("cmd", "getPrompts");
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                        deliver(bundle);
                    }
                });
            }
        }.start();
    }

    private static void deliver(Bundle bundle) {
        MainActivity current = MainActivity._current;
        if (current != null && current.currentpage != null) current.currentpage.call(bundle);
    }

    /** A request made through HttpRequestApi: returns the result and puts any extras the page reads. */
    private interface Job {
        String run(Bundle extras) throws Exception;
    }

    /** Posts api with the fields (name, value, ...) and hands the answer to the page. */
    private void request(final String page, final String cmd, final String api, final Object... fields) {
        request(page, cmd, new Job() {
            public String run(Bundle extras) throws Exception {
                return SWDataProvider.getData(api, new SWDictionary(fields)).objectForKey("return_data").stringValue();
            }
        });
    }

    /** Runs the job off the main thread and hands its answer to the page. */
    private void request(final String page, final String cmd, final Job job) {
        new Thread() {
            public void run() {
                final Bundle bundle = new Bundle();
                bundle.putString("cmd", cmd);
                bundle.putString("page", page);
                try {
                    String result = job.run(bundle);
                    bundle.putString("result", result == null ? "" : result);
                    bundle.putString("resultMessage", "");
                    bundle.putString("isException", "0");
                } catch (Exception e) {
                    bundle.putString("result", "");
                    bundle.putString("resultMessage", e.getMessage());
                    bundle.putString("isException", "1");
                }
                handler.post(new Runnable() {
                    public void run() {
                        deliver(bundle);
                    }
                });
            }
        }.start();
    }

    public void api_addFollowee(String page, final String uid) {
        request(page, "api_addFollowee", new Job() {
            public String run(Bundle extras) throws Exception {
                return HttpRequestApi.addFollowee(uid);
            }
        });
    }

    public void api_seekattention(String page, String uid) {
        request(page, "api_seekattention", "seekAttention", "uid", uid);
    }

    /** The user's photos go to the page as the extra "photoes". */
    public void api_getAlbum(String page, final String uid) {
        request(page, "api_getAlbum", new Job() {
            public String run(Bundle extras) throws Exception {
                extras.putSerializable("photoes", HttpRequestApi.getAlbum(uid));
                return "1";
            }
        });
    }

    /** The profile goes to the page as the extra "user". */
    public void api_getProfile(String page, final String uid) {
        request(page, "api_getProfile", new Job() {
            public String run(Bundle extras) throws Exception {
                extras.putSerializable("user", HttpRequestApi.getProfile(uid));
                return "1";
            }
        });
    }

    /** Pays beans to chat with the user. */
    public void api_paypm(String page, String uid) {
        request(page, "api_paypm", "unlockUser", "uid", uid);
    }

    /** Keeps the server's copy of a message sent over XMPP. */
    public void api_sendpm(String page, String uid, String content) throws org.jivesoftware.smack.XMPPException {
        request(page, "api_sendpm", "sendPM", "uid", uid, "content", content);
    }

    /** Uploads a photo (of a recommended friend, not into the own album); the result is its key, the extra "mode" repeats the type. */
    public void api_addphoto(String page, Bitmap image, final int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, out);
        final String pic = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        request(page, "api_addphoto", new Job() {
            public String run(Bundle extras) throws Exception {
                extras.putString("mode", String.valueOf(type));
                return SWDataProvider.getData("uploadFile", new SWDictionary("file", pic, "ext_name", "jpg"))
                        .objectForKey("return_data").objectForKey("key").stringValue();
            }
        });
    }

    /** type "1" likes, "0" comments (uid: the member replied to, or null); the extra "type" repeats it. */
    public void api_commentrecommend(String page, final String type, final String recommendId, final String message,
            final String uid) {
        request(page, "api_commentrecommend", new Job() {
            public String run(Bundle extras) throws Exception {
                extras.putString("type", type);
                return HttpRequestApi.commentrecommend(type, recommendId, message, uid);
            }
        });
    }

    /** Pays the matchmaker to contact the user or recommended single with this id. */
    public void api_contactmatchmaker(String page, String id) {
        request(page, "api_contactmatchmaker", "payMatchMaker", "uid", id);
    }

    /** Deletes the conversation with the user, as the client's deleteAllPM does for one uid. */
    public void api_deletepm(String page, String uid) {
        request(page, "api_deletepm", APIConfig.deleteAllPM, "type", uid);
    }

    public void api_delrecommend(String page, String id) {
        request(page, "api_delrecommend", "delrecommend", "id", id);
    }

    /** The recommendation, with its photos and first comments, goes to the page as the extra "recommand". */
    public void api_recommenddetail(String page, final String id) {
        request(page, "api_recommenddetail", new Job() {
            public String run(Bundle extras) throws Exception {
                extras.putSerializable("recommand", HttpRequestApi.recommenddetail(id));
                return "1";
            }
        });
    }

    /** Marks the messages from the user as read. */
    public void api_updatepm(String page, String uid) {
        request(page, "api_updatepm", "updatePM", "uid", uid);
    }

    /** Saves the profile; result "1" when saved. */
    public void updateProfile(String page, final User user) {
        request(page, "updateProfile", new Job() {
            public String run(Bundle extras) throws Exception {
                HttpRequestApi.updateProfile(user);
                return "1";
            }
        });
    }

    /** Saves the mate requirements; result "1" when saved. */
    public void updateMate(String page, final User user) {
        request(page, "updateMate", new Job() {
            public String run(Bundle extras) throws Exception {
                HttpRequestApi.updateMate(user);
                return "1";
            }
        });
    }

    /** Empties the app's cache folder. */
    public void clearCache() {
        deleteTree(getCacheDir());
    }

    /** Bytes held in the app's cache folder; the shown page also gets them as call(cmd "getSize", int "size"). */
    public long countSize() {
        long size = size(getCacheDir());
        final Bundle bundle = new Bundle();
        bundle.putString("cmd", "getSize");
        bundle.putString("page", "");
        bundle.putInt("size", (int) size);
        handler.post(new Runnable() {
            public void run() {
                deliver(bundle);
            }
        });
        return size;
    }

    /** Forgets this device's push token on the server. */
    public void delDevice() {
        request("", "delDevice", "bindDeviceToken", "device_token", "");
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) {
            deleteTree(child);
            child.delete();
        }
    }

    private static long size(File file) {
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) total += size(child);
        return total;
    }
}
