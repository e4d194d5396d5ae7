/*
 * Shows a full-screen portrait camera preview, lets the user switch between front and back cameras
 * and toggle flash, and saves a taken picture as aiba_cam.jpg in the app's private files,
 * returning its path to the caller under "data". The inner SurfaceCallback opens the camera when
 * the preview surface is created, and stops and releases it when the surface is destroyed, so the
 * camera field is only usable while a surface exists. The chosen camera lives in currcamId:
 * onCreate reads it from LoadingActivity.mPerferences and each switch writes it back. flash_mode
 * is applied whenever a camera is opened.
 */
package com.brarelor.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CamaraActivity extends Activity implements View.OnClickListener{
	private Camera camera;
	private SurfaceView surface;
	private ImageView takephoto_btn;
	private ImageView change_cam;
	private ImageView close_flash;
	private WindowManager.LayoutParams lp;
	SurfaceCallback surfaceCallback;
	/**
	 * Camera ids found by scanning CameraInfo. A value of -1 means no such camera was found, or
	 * the scan never ran below API 9. If currcamId is -1, getCamera2 falls back to Camera.open().
	 */
	int frontcamId=-1;
	int backcamId=-1;
	int currcamId =-1;
	/**
	 * Passed straight to Camera.Parameters.setFlashMode; onClick flips it only between "off" and
	 * "on".
	 */
	String flash_mode = "off";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("camaraActivity", "camaraActivity");
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The 0.9 brightness takes effect only once the changed attributes are set back on the
		// window below.
		lp = getWindow().getAttributes();
		lp.screenBrightness = 0.9f;
		Log.e("camaraActivity", "camaraActivity2");
		getWindow().setAttributes(lp);

		setContentView(R.layout.camaraview);
		surface = (SurfaceView) findViewById(R.id.surface_camera);
		surface.setVisibility(View.VISIBLE);
		// Push-buffer surfaces were required for camera preview on older platforms; newer
		// platforms ignore this type.
		surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceCallback=new SurfaceCallback();
		surface.getHolder().addCallback(surfaceCallback);
   		takephoto_btn = (ImageView) findViewById(R.id.takephoto_btn);
   		change_cam = (ImageView) findViewById(R.id.change_cam);
   		close_flash = (ImageView) findViewById(R.id.close_flash);
		Log.e("camaraActivity", "camaraActivity3");
		takephoto_btn.setOnClickListener(this);
		change_cam.setOnClickListener(this);
		close_flash.setOnClickListener(this);
		// Camera enumeration and Camera.open(int) need API 9. Below that the ids stay -1, and the
		// switch button is not made visible here.
		if(Build.VERSION.SDK_INT>=9) {
			frontcamId = findFirstFrontFacingCamera();
			backcamId = findFirstBackFacingCamera();
			if( frontcamId!=-1 )
				change_cam.setVisibility(View.VISIBLE);
			// An id saved by an earlier switch wins. The default "-1" falls back to the back
			// camera: with no saved value and a back camera id of 0, currcamId becomes 0.
			currcamId = Integer.parseInt( LoadingActivity.mPerferences.getString("currcamStrId", "-1") );
			if(currcamId==-1)
				currcamId = backcamId;
			Log.e("frontcamId", frontcamId+"");
			Log.e("backcamId", backcamId+"");
		}
		Log.e("camaraActivity", "camaraActivity4");
		close_flash.setVisibility(View.VISIBLE);
	}
	
	//Android2.3上面找前置摄像头：
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findFirstFrontFacingCamera() {
	   // Returns the first camera id that reports front facing, or -1 when there is none or the
	   // query throws.
	   int foundId = -1;
	   try {
	      int numCams = Camera.getNumberOfCameras();
	      for (int camId = 0; camId < numCams; camId++) {
	         CameraInfo info = new CameraInfo();
	         Camera.getCameraInfo(camId, info);
	         if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
	            foundId = camId;
	            break;
	         }
	      }
	   } catch(Exception e) {
	      
	   }
	   return foundId;
	}
	//Android2.3上面找后置摄像头：
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findFirstBackFacingCamera() {
	   // Same scan as findFirstFrontFacingCamera, but for back facing; -1 when there is none or
	   // the query throws.
	   int foundId = -1;
	   try {
	      int numCams = Camera.getNumberOfCameras();
	      for (int camId = 0; camId < numCams; camId++) {
	         CameraInfo info = new CameraInfo();
	         Camera.getCameraInfo(camId, info);
	         if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
	            foundId = camId;
	            break;
	         }
	      }
	   } catch(Exception e) {
	      
	   }
	   return foundId;
	}
	//通过Android2.3的Camera.open(int cameraId)函数获取摄像头：
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void getCamera2() {
		
		// With an id of -1 the default camera is opened instead.
		if(currcamId!=-1) {
			camera = Camera.open(currcamId);//打开相机
			// The back camera's JPEG rotation is fixed at 90. Any other camera gets its own sensor
			// mounting angle from CameraInfo.
			if(currcamId == backcamId) {
				camera.setDisplayOrientation(90);//角度调整到竖屏为0度显示 
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(flash_mode);
				parameters.set("orientation", "portrait");
				parameters.setRotation(90);//角度调正
				camera.setParameters(parameters);
			}
			else {
				camera.setDisplayOrientation(90);//角度调整到竖屏为0度显示
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(flash_mode);
				parameters.set("orientation", "portrait");
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(currcamId, info);
				parameters.setRotation(info.orientation);//角度调正
				camera.setParameters(parameters);
			}
		}
		else{
			camera = Camera.open(); //相机
			camera.setDisplayOrientation(90);//角度调整到竖屏为0度显示
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(flash_mode);
			parameters.set("orientation", "portrait");
			parameters.setRotation(90);//角度调正
			camera.setParameters(parameters); //参数写入相机
		}
	}
	//根据屏幕旋转设置相机预览方向（API level 9 以上）：
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
	    CameraInfo info=new CameraInfo();
	    Camera.getCameraInfo(cameraId, info);
	    // Maps the display's Surface rotation constant to degrees; an unexpected value leaves 0.
	    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	    int degrees = 0;
	    switch(rotation) {
	      case Surface.ROTATION_0: degrees = 0; break;
	      case Surface.ROTATION_90: degrees = 90; break;
	      case Surface.ROTATION_180: degrees = 180; break;
	      case Surface.ROTATION_270: degrees = 270; break;
	    }
	    int result;
	    // A front camera's preview is mirrored, so its angle is added and then negated:
	    // orientation 270 at display rotation 90 gives (270+90)%360=0, then (360-0)%360=0. A back
	    // camera with orientation 90 at rotation 0 gives (90-0+360)%360=90; the +360 keeps the
	    // result non-negative.
	    if(info.facing == CameraInfo.CAMERA_FACING_FRONT) {
	      result = (info.orientation + degrees) % 360;
	      result = (360 - result) % 360;  // compensate the mirror
	    }
	    else {
	      result = (info.orientation - degrees + 360) % 360;
	    }
	    camera.setDisplayOrientation(result);
	  }
	//以前Android（API level 9）之前的版本只能只用以下方式获取相机来拍照：
	private void getCamera() {
		// Only the default camera can be opened this way. It gets the same fixed 90-degree preview
		// and JPEG rotation as the back camera in getCamera2.
		camera = Camera.open(); //相机
		camera.setDisplayOrientation(90);//角度调整到竖屏为0度显示
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(flash_mode);
		parameters.set("orientation", "portrait");
		parameters.setRotation(90);//角度调正
		camera.setParameters(parameters); //参数写入相机
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.takephoto_btn://拍照
				// The picture arrives later in MyPictureCallback, which ends the activity. No
				// shutter or raw callbacks are requested.
				camera.takePicture(null, null , new MyPictureCallback());
				break;
			case R.id.change_cam:  //摄像头切换
				// Any id other than the back camera's, including -1, switches to the back camera.
				if(currcamId == backcamId)
					currcamId = frontcamId;
				else
					currcamId = backcamId;
				// Saving the id makes the next onCreate start on the same camera.
				SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
				mEditor.putString("currcamStrId", currcamId+"");
				mEditor.commit();
				// The old camera is released before surfaceCreated opens one again on the same
				// holder, because Camera.open fails while another client holds that camera.
				camera.release();//释放相机资源
				surfaceCallback.surfaceCreated(surface.getHolder());
				break;
			case R.id.close_flash://flash on off
				if(flash_mode.equals("off")){
					flash_mode = "on";
					close_flash.setImageResource(R.drawable.open_flash);
				}
				else{
					flash_mode = "off";
					close_flash.setImageResource(R.drawable.close_flash);
				}
				// The open camera takes the new mode now; getCamera2 and getCamera set it at the
				// next open.
				Camera.Parameters flashParameters = camera.getParameters();
				flashParameters.setFlashMode(flash_mode);
				camera.setParameters(flashParameters);
				// The callback object is replaced, so later surface events go to a fresh
				// SurfaceCallback. This does not reopen the current camera or restart the preview.
				surface.getHolder().removeCallback(surfaceCallback);
 				surfaceCallback=new SurfaceCallback();
				surface.getHolder().addCallback(surfaceCallback);
				break;
		}
	}
	
	/*
	 * 拍照按钮启动的拍照动作监听器(按钮点击后调用camera的takePicture(null, null , new
	 * MyPictureCallback());拍照入口回调及结束了该Activity）
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.e("PictureTaken", "PictureTaken");
			String FILENAME = "aiba_cam.jpg";
			// getFileStreamPath points into the app's private files directory. The name is fixed,
			// so each picture replaces the previous one.
			File fi = CamaraActivity.this.getApplicationContext().getFileStreamPath(FILENAME);
			try {
				// createNewFile returns false rather than failing when the file exists, and the
				// stream below truncates it anyway.
				fi.createNewFile();//内部存储器文件对象
				FileOutputStream outputStream = new FileOutputStream(fi);
				try {
					outputStream.write(data); //data直接pipe到了文件中
				} finally {
					outputStream.close(); //关闭文件流
				}
				
				Bundle extras = new Bundle();
				extras.putString("data", fi.toString()); //传回文件的路径字符串
	            Intent intent = new Intent();
	            intent.putExtras(extras);
        		Log.e("PictureTaken", "PictureTaken2");
	            // The caller gets the file path under "data"; if writing fails the activity closes
	            // with RESULT_CANCELED.
	            setResult(RESULT_OK, intent);//当前activity(拍照activity)结果
	            System.gc();
	            finish();
			} catch (Exception e1) {
				e1.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The null check and reset stop a second destroy from releasing the same camera twice.
			if (camera != null) {
				camera.stopPreview(); //停止预览
				camera.release();     //释放相机资源
				camera = null;
			}
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Choosing the opener by SDK keeps Camera.open(int) off devices below API 9.
			if(Build.VERSION.SDK_INT>=9)
				getCamera2();
			else
				getCamera();
			try {
				// If attaching the preview fails, the stack trace is printed and the preview is
				// not started, though the camera stays open.
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	}
}
