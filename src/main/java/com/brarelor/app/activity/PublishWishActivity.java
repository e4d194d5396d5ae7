/*
 * Lets the user write a wish of up to 140 characters, optionally attach a photo, pick a nearby
 * place and enter a WeChat ID, then publish it in the background. A photo comes from the camera, a
 * fallback camera screen or the gallery, and every source is first passed to cropPhoto. The crop
 * result (request 2802) is uploaded and the returned key is stored in photos_key. The publish task
 * later sends photos_key, poi and weixin with the text, each staying null if that step was
 * skipped. Request codes 2800–2803 chain these steps through onActivityResult, and pic_path is the
 * file they share.
 */
package com.brarelor.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.CamaraActivity;
import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.qiniu.AuthException;
import com.brarelor.app.qiniu.PutPolicy;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.ListDialog;
import com.brarelor.app.widget.MyToast;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishWishActivity extends MyBasicActivity implements View.OnClickListener, TextWatcher, PoiSearch.OnPoiSearchListener {
    private ImageView photo;
    private EditText content;
    private TextView num;
    private TextView location;
    private TextView wx;
    /**
     * Stays null until an upload completes with status 200, so a wish can be published without a
     * photo.
     */
    private String photos_key=null;
    /**
     * Starts as wish.jpg in the cam_pic folder and is replaced by a timestamped name when the
     * camera is chosen. It is the camera's output file, the crop's output file and the file that
     * gets uploaded.
     */
    private String pic_path;
    private String weixin;
    private String poi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h6_wish);
        getSupportActionBar().setTitle("发布许愿");
        pic_path=Utility.getPath("cam_pic")+"wish.jpg";
        photo=(ImageView)findViewById(R.id.camera);
        content=(EditText) findViewById(R.id.content);
        num=(TextView)findViewById(R.id.num);
        location=(TextView)findViewById(R.id.location);
        wx=(TextView)findViewById(R.id.wx);

        photo.setOnClickListener(this);
        location.setOnClickListener(this);
        wx.setOnClickListener(this);

        content.addTextChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "发布").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // Publishing is skipped when the text is empty; photo, place and WeChat ID are all
            // optional.
            if(content.getText().toString().length()>0) //必须输入内容
                task.add(new MyAsyntask().execute(1));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                pictureSelect();
                break;
            case R.id.location: {
                // The empty keyword and type search for any nearby point of interest, and at most
                // 10 results come back per page. The query is kept in a field so onPoiSearched can
                // match the result to this request.
                query = new PoiSearch.Query("", "", "");
                query.setPageSize(10);  // set the number that POI showed in every page
                PoiSearch poiSearch = new PoiSearch(this, query);
                // Limits the search to a 1000 m radius around the coordinates held by
                // LoadingActivity. The result arrives asynchronously in onPoiSearched.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(LoadingActivity.latitude,
                        LoadingActivity.longitude), 1000));
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            }
            break;
            case R.id.wx:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("输入微信号");
                final EditText editText = (EditText) LayoutInflater.from(this).inflate(R.layout.edit_wx, null);
                // Pre-fills the dialog with the ID entered earlier and puts the cursor at its end.
                if (weixin != null) {
                    editText.setText(weixin);
                    editText.setSelection(weixin.length());
                }
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An ID needs at least 2 characters; a 1-character entry only shows a
                        // toast and keeps the old value.
                        if (editText.length() > 1) {
                            weixin = editText.getText().toString();
                            wx.setText(weixin);
                            wx.setSelected(true);
                        } else {
                            MyToast.makeText("微信号过短");
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                dialog.setView(editText, 20, 40, 20, 0);
                dialog.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s==null){
            num.setText("140字");
        }else{
            // Shows how many of the 140 characters remain; for example, 12 typed characters show
            // "128字".
            num.setText(140-s.length()+"字");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void pictureSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera; any other item opens the gallery.
                if (which == 0) {
                    Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh timestamped name keeps each capture in its own file. The camera
                    // writes the full image straight to this path.
                    pic_path = Utility.getPath("cam_pic") + System.currentTimeMillis() + ".jpg";
                    camIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            android.net.Uri.fromFile(new File(pic_path)));
                    // If no app can take the capture intent, the app's own CamaraActivity is used
                    // instead. It reports its file path under the "data" extra (request 2801).
                    if (camIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(camIntent, 2800);
                    } else {
                        Intent camIntent1 = new Intent(PublishWishActivity.this, CamaraActivity.class);
                        startActivityForResult(camIntent1, 2801);
                    }
                } else {
                    Intent camIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    camIntent.setType("image/*");
                    if (camIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(Intent.createChooser(camIntent, getString(R.string.select_photo)), 2803);
                    } else {
                        MyToast.makeText("找不到相册");
                    }
                }
            }
        });
        builder.setTitle(R.string.addphoto);
        builder.show();
    }

    PoiSearch.Query query;

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only a successful code with a result whose query equals the latest one shows a list. An
        // older search finishing late is ignored.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {  // 搜索poi的结果
                if (result.getQuery().equals(query)) {  // 是否是同一条
                    ArrayList<PoiItem> items = result.getPois();
                    if (items != null && items.size() > 0) { // 取得poiitem数据
                        Vector<String> list = new Vector<>();
                        for (PoiItem item : items) {
                            list.add(item.getTitle());
                        }
                        // List positions match the order of items, so the selected index gives
                        // back the matching title.
                        final ListDialog listDialog = new ListDialog(this, 0, list);
                        listDialog.create(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                poi = list.get(listDialog.getSelected());
                                location.setText(poi);
                            }
                        }).show();
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * Opens the system crop screen for the image at path and writes the result to pic_path, so a
     * camera photo is overwritten by its crop. When it finishes, onActivityResult gets request
     * 2802.
     */
    private void cropPhoto(String path) {
        AibaLog.e("aiba", "path:" + path);
        // Paths that still contain percent escapes are decoded first. If decoding throws or
        // returns null, the original path is used.
        if(path.contains("%")){
            String newPath = null;
            try {
                newPath=CommonApi.DecodeURL(path);
            } catch (Exception e) {
            }
            if(newPath!=null)
                path=newPath;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        // Asks for a square 320×320 crop. With return-data false, the image is written to the
        // output file instead of being returned in the intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pic_path)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2802);
        } else {
            MyToast.makeText("找不到合适的裁剪程序");
        }
    }

    /**
     * Builds a fresh upload token for the "aiba-user" scope on each call; it is used by the 2802
     * upload.
     */
    public String uptoken() throws JSONException, AuthException {
        String scope = "aiba-user";
        return new PutPolicy(scope).token(false);
    }

    /**
     * Runs the publish call off the UI thread. Type 1 is the only case handled, and the result is
     * acted on in onPostExecute.
     */
    private class MyAsyntask extends AsyncTask<Integer, Void, Boolean> {
        int type = 1;
        String error = "error";

        @Override
        protected Boolean doInBackground(Integer... params) {
            type = params[0];
            switch (type) {
                case 1:
                    try {
                        HttpRequestApi.publishWish(photos_key,
                                content.getText().toString(),
                                poi,
                                weixin);
                    } catch (ToastException e) {
                        // Keeps the exception's message so onPostExecute can show it to the user.
                        error = e.getMessage();
                        return false;
                    }
                    break;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            switch (type) {
                case 1:
                    if (aBoolean) {
                        // On success, returns RESULT_OK to the calling screen and closes this one.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        MyToast.makeText(error);
                    }
                    break;
            }
            super.onPostExecute(aBoolean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the photo and photos_key stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2800:
                    // The camera has already written to pic_path, so that file is what gets
                    // cropped.
                    cropPhoto(pic_path);
                    break;
                case 2801:
                    if (data != null) {
                        String ppp = data.getStringExtra("data");
                        if (ppp != null) {
                            cropPhoto(ppp);
                        }
                    }
                    break;
                case 2802:
                    // The dialog is dismissed by the completion handler, or in the catch block if
                    // the token or the put call throws first.
                    progressDialog.show();
                    try {
                        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
                        com.qiniu.android.storage.UpCompletionHandler heteng_wish = new com.qiniu.android.storage.UpCompletionHandler() {
                            @Override
                            public void complete(String s, com.qiniu.android.http.ResponseInfo responseInfo, JSONObject jsonObject) {
                                AibaLog.e("heteng_wish", "s:" + s + "   responseInfo:" + responseInfo + "   jsonObject:" + jsonObject);
                                progressDialog.dismiss();
                                if (responseInfo.statusCode == 200 && jsonObject != null) {
                                    try {
                                        // A response without a "key" sets photos_key to null, so
                                        // the wish is then published without a photo. The preview
                                        // is shown from the cropped file either way.
                                        photos_key = jsonObject.has("key") ? jsonObject.getString("key") : null;
                                        photo.setImageBitmap(BitmapFactory.decodeFile(pic_path));
                                    } catch (JSONException e) {
                                        MyToast.makeText("上传失败");
                                    }
                                } else {
                                    MyToast.makeText("" + responseInfo.error);
                                }
                            }
                        };

                        uploadManager.put(pic_path, null, uptoken(), heteng_wish, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.makeText("" + e.getMessage());
                        progressDialog.dismiss();
                    }
                    break;
                case 2803: //相册
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String file_Path ;
                        if(selectedImage.toString().startsWith("file://")){
                            file_Path = selectedImage.toString().replace("file://", "");
                        }else{
                            file_Path = CommonApi.getPath(this,selectedImage);
                        }
                        if (file_Path != null) {
                            cropPhoto(file_Path);
                        }
                    }
                    break;
            }
        }
    }

}
